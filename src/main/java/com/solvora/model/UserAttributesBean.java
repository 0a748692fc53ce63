package com.solvora.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's level and privileges as other users see them.
 */
public class UserAttributesBean {
    private int level;
    /**
     * 1 when the user's privilege hides them in rooms.
     */
    @SerializedName("hide_in_room")
    private int hideInRoom;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getHideInRoom() {
        return hideInRoom;
    }
}
