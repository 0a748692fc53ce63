/*
 * Gson-mapped red packet data: an id, a nickname, an integer last flag and a wallet list, each
 * with a getter and setter.
 */
package com.solvora.audio.ui.giftRedpackets.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import model.WalletBean;

public class GiftRedPacketsInfo {
    @SerializedName("rp_id")
    private String rpId;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Has no SerializedName, so under Gson's default naming it is read from a JSON key named
     * "last".
     */
    private int last;

    @SerializedName("wallet")
    private ArrayList<WalletBean> wallets;

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public ArrayList<WalletBean> getWallets() {
        return wallets;
    }

    public void setWallets(ArrayList<WalletBean> wallets) {
        this.wallets = wallets;
    }

    /**
     * True only when last equals exactly 1. Any other value, such as 0 or 2, gives false.
     */
    public boolean isLast() {
        return last == 1;
    }
}
