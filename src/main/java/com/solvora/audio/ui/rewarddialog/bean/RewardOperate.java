/*
 * Gson fills the type and both titles from their keys; RewardDialogActivity shows the title in the
 * app language as the button text.
 */
package com.solvora.audio.ui.rewarddialog.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A button of a reward dialog. Type 15 only closes the dialog.
 */
public class RewardOperate {
    /**
     * Stays 0 when the key is absent, as for any int field Gson skips.
     */
    @SerializedName("operate_type")
    private int operateType;
    @SerializedName("title_en")
    private String titleEn;
    @SerializedName("title_ar")
    private String titleAr;

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }
}
