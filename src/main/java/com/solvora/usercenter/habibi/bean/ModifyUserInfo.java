/*
 * Carries the editable profile fields in the PUT of v1/user/me, with header_image and is_init as
 * the JSON names of two of them. The constructor sets every field except isInit, which stays 0
 * unless setIsInit is called before the object is sent.
 */
package com.solvora.usercenter.habibi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a profile update.
 */
public class ModifyUserInfo {
    private String nickname;
    @SerializedName("header_image")
    private String headerImage;
    private String birthday;
    private String sign;
    private String height;
    private String weight;
    private String job;
    private List<String> interest;
    private String role;
    @SerializedName("is_init")
    private int isInit;

    public ModifyUserInfo(String nickname, String headerImage, String birthday, String sign, String height,
                          String weight, String job, List<String> interest, String role) {
        this.nickname = nickname;
        this.headerImage = headerImage;
        this.birthday = birthday;
        this.sign = sign;
        this.height = height;
        this.weight = weight;
        this.job = job;
        this.interest = interest;
        this.role = role;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }
}
