package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A mic theme of one seat count; in_use is 1 for the one the user's room shows.
 */
public class AudioMicLayout {
    @SerializedName("in_use")
    private int inUse;

    public int getIn_use() {
        return inUse;
    }

    public void setIn_use(int inUse) {
        this.inUse = inUse;
    }
}
