package com.solvora.usercenter.habibi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the password change of the signed-in account: the current password and the new one.
 */
public class LoginEmailChangePwdBean {
    private String password;
    @SerializedName("new_password")
    private String newPassword;

    public LoginEmailChangePwdBean(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }
}
