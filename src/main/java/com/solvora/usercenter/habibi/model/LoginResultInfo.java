/*
 * Reply of the email, tourist and open-platform sign-ins, carrying the token.
 */
package com.solvora.usercenter.habibi.model;

public class LoginResultInfo {
    private String token;

    public String getToken() {
        return token;
    }
}
