package com.solvora.gobelieve.bean;

/**
 * A custom room message to send: its event code and data (JSON text).
 */
public class IMMessageDataEncode {
    private String eventCode;
    private String data;

    public IMMessageDataEncode(String eventCode, String data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getData() {
        return data;
    }
}
