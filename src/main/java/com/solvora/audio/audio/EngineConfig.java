package com.solvora.audio.audio;

/**
 * The channel the engine is in and the uid it was given there.
 */
public class EngineConfig {
    public int mUid;
    public String mChannel;

    public void reset() {
        mChannel = null;
    }
}
