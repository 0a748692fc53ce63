/*
 * Three static factories each build a new AnimUser and copy fields into it. None of them keeps
 * state, so they can be called in any order. The AudienceInfo path copies the most, including the
 * tag and both board ranks. The UserInfos path leaves the tag and boards unset, and createAnimUser
 * sets only the id and name.
 */
package gift.util;

import gift.bean.AnimUser;

import model.AudienceInfo;
import model.UserInfos;

/**
 * Builds the AnimUser of a gift animation from the user beans the room has.
 */
public class AnimGiftObjectConvertUtil {

    public static AnimUser buAudienceInfo2AnimUser(AudienceInfo info) {
        AnimUser user = new AnimUser();
        // AudienceInfo keeps the id as an int, so it is turned into decimal text to match the
        // String ids of the other factories; e.g. 1042 becomes "1042".
        user.setUserId(String.valueOf(info.getUserId()));
        user.setUsername(info.getNickname());
        user.setAvatar(info.getAvatar());
        user.setGender(info.getGender());
        user.setUserTag(info.getTag());
        user.setUserAttributesBean(info.getUserAttributesBean());
        user.setUsingCommoditiesList(info.getUsingCommoditiesList());
        user.setDayBoardInfo(info.getDayBoardInfo());
        user.setWeeklyBoardInfo(info.getWeeklyBoardInfo());
        return user;
    }

    /**
     * A null info throws NullPointerException at its first getter, as in the other factory.
     */
    public static AnimUser byUserInfos2AnimUser(UserInfos info) {
        AnimUser user = new AnimUser();
        // UserInfos already holds its id as a String, so it is passed through unchanged.
        user.setUserId(info.getId());
        user.setUsername(info.getNickname());
        user.setAvatar(info.getAvatar());
        user.setGender(info.getGender());
        user.setUserAttributesBean(info.getUserAttributes());
        user.setUsingCommoditiesList(info.getUsingCommoditiesList());
        return user;
    }

    /**
     * A receiver known only by id and name, as the gift panel has them.
     */
    public static AnimUser createAnimUser(String userId, String name) {
        AnimUser user = new AnimUser();
        user.setUserId(userId);
        user.setUsername(name);
        return user;
    }
}
