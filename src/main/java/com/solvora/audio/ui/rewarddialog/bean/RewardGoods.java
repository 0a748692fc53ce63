/*
 * Gson fills each field from the snake_case key in its SerializedName, so the JSON must use
 * exactly those keys; the two description keys are spelled with good_, not goods_. A key absent
 * from the JSON leaves its field null. The getters and setters add no logic.
 */
package com.solvora.audio.ui.rewarddialog.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a reward: its picture, title and description.
 */
public class RewardGoods {
    /**
     * RewardDialogActivity loads this with Glide only when it is not empty.
     */
    @SerializedName("goods_picture")
    private String goodsPicture;
    @SerializedName("goods_title_en")
    private String goodsTitleEn;
    /**
     * Chosen over the English title when the app language is ar.
     */
    @SerializedName("goods_title_ar")
    private String goodsTitleAr;
    @SerializedName("good_describe_en")
    private String goodDescribeEn;
    @SerializedName("good_describe_ar")
    private String goodDescribeAr;

    public String getGoodsPicture() {
        return goodsPicture;
    }

    public void setGoodsPicture(String goodsPicture) {
        this.goodsPicture = goodsPicture;
    }

    public String getGoodsTitleEn() {
        return goodsTitleEn;
    }

    public void setGoodsTitleEn(String goodsTitleEn) {
        this.goodsTitleEn = goodsTitleEn;
    }

    public String getGoodsTitleAr() {
        return goodsTitleAr;
    }

    public void setGoodsTitleAr(String goodsTitleAr) {
        this.goodsTitleAr = goodsTitleAr;
    }

    public String getGoodDescribeEn() {
        return goodDescribeEn;
    }

    public void setGoodDescribeEn(String goodDescribeEn) {
        this.goodDescribeEn = goodDescribeEn;
    }

    public String getGoodDescribeAr() {
        return goodDescribeAr;
    }

    public void setGoodDescribeAr(String goodDescribeAr) {
        this.goodDescribeAr = goodDescribeAr;
    }
}
