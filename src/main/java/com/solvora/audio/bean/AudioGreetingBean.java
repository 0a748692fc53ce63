package com.solvora.audio.bean;

/**
 * A ready-made greeting a user can send to the room.
 */
public class AudioGreetingBean {
    private String id;
    private String msg;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
