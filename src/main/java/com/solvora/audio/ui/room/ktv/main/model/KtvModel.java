package com.solvora.audio.ui.room.ktv.main.model;

/**
 * The room's karaoke: who sings now (null when nobody does).
 */
public class KtvModel {
    private static final KtvModel instance = new KtvModel();

    private String singerId;

    public static KtvModel getInstance() {
        return instance;
    }

    public String getSingerId() {
        return singerId;
    }
}
