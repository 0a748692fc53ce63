package com.solvora.gobelieve.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A system action message of the newer format; custom_elem is the XOR-encoded action JSON.
 */
public class IMMessageData1010 {
    @SerializedName("custom_elem")
    private String customElem;

    public String getCustomElem() {
        return customElem;
    }
}
