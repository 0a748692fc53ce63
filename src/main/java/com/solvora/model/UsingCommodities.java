package com.solvora.model;

import com.google.gson.annotations.SerializedName;

/**
 * A shop item a user has in use (frame, ride, bubble...).
 */
public class UsingCommodities {
    @SerializedName("commodity_id")
    private int commodityId;
    private int type;

    public int getCommodityId() {
        return commodityId;
    }

    public int getType() {
        return type;
    }
}
