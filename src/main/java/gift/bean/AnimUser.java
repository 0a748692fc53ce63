/*
 * Holds a gift sender's or receiver's display data, filled field by field through setters. Every
 * field starts null, and the setters store what they are given without checks.
 */
package gift.bean;

import com.solvora.model.UserAttributesBean;
import com.solvora.model.UsingCommodities;

import java.util.List;

import model.BoardInfo;

/**
 * A sender or receiver as a gift animation and its chat line show them.
 */
public class AnimUser {
    /**
     * Kept as text; LPGiftView converts it with NumberUtils.toLong for the hidden nickname and
     * passes it to UserUtils.isSelf.
     */
    private String userId;
    private String username;
    private String avatar;
    private String gender;
    private String userTag;
    /**
     * LPGiftView passes this to UserUtils.isHideInRoom to decide whether the receiver's name is
     * replaced by a hidden nickname.
     */
    private UserAttributesBean userAttributesBean;
    /**
     * Stored as given, so later changes the caller makes to this list show here too.
     */
    private List<UsingCommodities> usingCommoditiesList;
    private BoardInfo dayBoardInfo;
    private BoardInfo weeklyBoardInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Shown unchanged as the sender in a combo row; a receiver's may be swapped for a hidden
     * nickname.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public UserAttributesBean getUserAttributesBean() {
        return userAttributesBean;
    }

    public void setUserAttributesBean(UserAttributesBean userAttributesBean) {
        this.userAttributesBean = userAttributesBean;
    }

    public List<UsingCommodities> getUsingCommoditiesList() {
        return usingCommoditiesList;
    }

    public void setUsingCommoditiesList(List<UsingCommodities> usingCommoditiesList) {
        this.usingCommoditiesList = usingCommoditiesList;
    }

    public BoardInfo getDayBoardInfo() {
        return dayBoardInfo;
    }

    public void setDayBoardInfo(BoardInfo dayBoardInfo) {
        this.dayBoardInfo = dayBoardInfo;
    }

    public BoardInfo getWeeklyBoardInfo() {
        return weeklyBoardInfo;
    }

    public void setWeeklyBoardInfo(BoardInfo weeklyBoardInfo) {
        this.weeklyBoardInfo = weeklyBoardInfo;
    }
}
