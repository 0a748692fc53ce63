package com.solvora.message.bean.im;

import com.google.gson.annotations.SerializedName;

/**
 * A decoded system action: its event code and data (JSON text).
 */
public class IMMessageDataCustom {
    @SerializedName("event_code")
    private String eventCode;
    private String data;

    public String getEventCode() {
        return eventCode;
    }

    public String getData() {
        return data;
    }
}
