package com.solvora.audio.imbean.other;

import bean.imbasebean.BaseMsg;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The state of the hosts' PK the room takes part in.
 */
public class PKInfoMessage extends BaseMsg {
    @SerializedName("pk_info")
    private JsonObject pkInfo;

    public JsonObject getPkInfo() {
        return pkInfo;
    }
}
