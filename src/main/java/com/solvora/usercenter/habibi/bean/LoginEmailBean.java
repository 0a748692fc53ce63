/*
 * Holds the email and password that HabibiLoginActivity posts to v1/user/signin/email.
 */
package com.solvora.usercenter.habibi.bean;

/**
 * Body of the email sign-in.
 */
public class LoginEmailBean {
    private String email;
    private String password;

    public LoginEmailBean(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
