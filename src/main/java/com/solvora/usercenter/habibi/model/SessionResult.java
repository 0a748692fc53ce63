/*
 * Reply of the session start; getToken reads the token it carries.
 */
package com.solvora.usercenter.habibi.model;

public class SessionResult {
    private String token;

    public String getToken() {
        return token;
    }
}
