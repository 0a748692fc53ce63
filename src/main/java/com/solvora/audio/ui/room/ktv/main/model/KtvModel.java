package com.solvora.audio.ui.room.ktv.main.model;

/**
 * The room's karaoke: who sings now (null when nobody does).
 */
public class KtvModel {
    private static final KtvModel instance = new KtvModel();

    private volatile String singerId;

    public static KtvModel getInstance() {
        return instance;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }
}
