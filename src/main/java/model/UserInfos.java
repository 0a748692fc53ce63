/*
 * Holds the signed-in user's profile as Gson reads it from JSON. Every field has a getter, and
 * goimToken is the only one with a setter. AnimGiftObjectConvertUtil copies the id, name, avatar,
 * gender, attributes and commodities from it into an AnimUser.
 */
package model;

import com.google.gson.annotations.SerializedName;
import com.solvora.model.UserAttributesBean;
import com.solvora.model.UsingCommodities;

import java.util.List;

/**
 * The signed-in user's profile.
 */
public class UserInfos {
    /**
     * The id is kept as text, unlike AudienceInfo's int id.
     */
    private String id;
    private String nickname;
    private String avatar;
    private String gender;
    @SerializedName("goim_token")
    private String goimToken;
    /**
     * Held as a long, so large second counts don't overflow the way an int would.
     */
    @SerializedName("created_at")
    private long createdAtTime;
    @SerializedName("is_new_sign_up")
    private boolean newSignUp;
    @SerializedName("user_attributes")
    private UserAttributesBean userAttributes;
    @SerializedName("using_commodities")
    private List<UsingCommodities> usingCommoditiesList;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getGoimToken() {
        return goimToken;
    }

    /**
     * As the only setter, this lets the token be replaced after parsing without rebuilding the
     * profile.
     */
    public void setGoimToken(String goimToken) {
        this.goimToken = goimToken;
    }

    /**
     * Sign-up time in seconds; 0 when unknown.
     */
    public long getCreatedAtTime() {
        return createdAtTime;
    }

    public boolean isNewSignUp() {
        return newSignUp;
    }

    public UserAttributesBean getUserAttributes() {
        return userAttributes;
    }

    public List<UsingCommodities> getUsingCommoditiesList() {
        return usingCommoditiesList;
    }
}
