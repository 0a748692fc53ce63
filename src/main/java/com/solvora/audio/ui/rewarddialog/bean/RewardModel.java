/*
 * Gson builds it from the JSON that RewardDialogActivity reads from its extra, mapping each field
 * through its SerializedName key; the lists hold RewardGoods and RewardOperate entries. An absent
 * key leaves the field null, so readers must allow for null lists as well as empty ones.
 */
package com.solvora.audio.ui.rewarddialog.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What a reward dialog shows: the goods given, a description and its buttons, in English and
 * Arabic.
 */
public class RewardModel {
    /**
     * RewardDialogActivity shows only the first entry: its picture and title.
     */
    @SerializedName("reward_goods_list")
    private List<RewardGoods> rewardGoodsList;
    /**
     * Only the first entry's title is used, as the text of the closing button.
     */
    @SerializedName("reward_operate_list")
    private List<RewardOperate> rewardOperateList;
    @SerializedName("reward_describe_en")
    private String rewardDescribeEn;
    @SerializedName("reward_describe_ar")
    private String rewardDescribeAr;

    public List<RewardGoods> getRewardGoodsList() {
        return rewardGoodsList;
    }

    public void setRewardGoodsList(List<RewardGoods> rewardGoodsList) {
        this.rewardGoodsList = rewardGoodsList;
    }

    public List<RewardOperate> getRewardOperateList() {
        return rewardOperateList;
    }

    public void setRewardOperateList(List<RewardOperate> rewardOperateList) {
        this.rewardOperateList = rewardOperateList;
    }

    public String getRewardDescribeEn() {
        return rewardDescribeEn;
    }

    public void setRewardDescribeEn(String rewardDescribeEn) {
        this.rewardDescribeEn = rewardDescribeEn;
    }

    public String getRewardDescribeAr() {
        return rewardDescribeAr;
    }

    public void setRewardDescribeAr(String rewardDescribeAr) {
        this.rewardDescribeAr = rewardDescribeAr;
    }
}
