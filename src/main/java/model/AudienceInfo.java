/*
 * Holds one room user as Gson fills it from JSON, with the SerializedName annotations mapping
 * snake_case keys onto fields. Only the id, nickname, avatar, gender and commodity list have
 * setters; the other fields are read-only after parsing. The commodity list starts out empty, so
 * an object built by hand holds a non-null list until the list is replaced.
 */
package model;

import com.google.gson.annotations.SerializedName;
import com.solvora.model.UserAttributesBean;
import com.solvora.model.UsingCommodities;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as a room shows them: profile, room identity, cosmetics in use and board ranks.
 */
public class AudienceInfo {
    /**
     * Parsed as an int; AnimGiftObjectConvertUtil turns it into text for the AnimUser.
     */
    @SerializedName("user_id")
    private int userId;
    private String nickname;
    private String avatar;
    private String gender;
    private String tag;
    /**
     * 1 member, 2 manager, 3 owner; anything else a guest.
     */
    private int identity;
    @SerializedName("global_forbid_end_time")
    private long globalForbidEndTime;
    @SerializedName("user_attributes")
    private UserAttributesBean userAttributesBean;
    /**
     * JSON without this key keeps the empty list from the initializer, because Gson runs the
     * class's no-argument constructor.
     */
    @SerializedName("using_commodities")
    private List<UsingCommodities> usingCommoditiesList = new ArrayList<>();
    /**
     * Either board is null when its key is absent, and the AnimUser conversion passes that null
     * on.
     */
    @SerializedName("day_board")
    private BoardInfo dayBoardInfo;
    @SerializedName("weekly_board")
    private BoardInfo weeklyBoardInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getTag() {
        return tag;
    }

    public int getIdentity() {
        return identity;
    }

    public long getGlobalForbidEndTime() {
        return globalForbidEndTime;
    }

    public UserAttributesBean getUserAttributesBean() {
        return userAttributesBean;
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

    public BoardInfo getWeeklyBoardInfo() {
        return weeklyBoardInfo;
    }
}
