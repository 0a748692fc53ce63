package com.solvora.usercenter.habibi.model;

/**
 * Body of the tourist sign-in: the device code in the security library's encoding.
 */
public class AnonymousInfo {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
