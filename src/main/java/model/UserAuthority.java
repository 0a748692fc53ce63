package model;

import com.google.gson.annotations.SerializedName;

/**
 * What the user may do, and the e-mail address bound to the account.
 */
public class UserAuthority {
    @SerializedName("bound_email")
    private String boundEmail;

    public String getBoundEmail() {
        return boundEmail;
    }
}
