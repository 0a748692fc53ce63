/*
 * Holds a message with a list of mic entries and a mic background on top of BaseMsg; the list is
 * mapped to the JSON key "mics".
 */
package com.solvora.audio.imbean.mic;

import bean.imbasebean.BaseMsg;

import com.google.gson.annotations.SerializedName;
import com.solvora.audio.bean.AudioMicBackground;
import com.solvora.audio.bean.MicInfo;

import java.util.ArrayList;

public class MicListMessage extends BaseMsg {

    @SerializedName("mics")
    private ArrayList<MicInfo> mics;
    private AudioMicBackground background;

    /**
     * Never returns null: a missing list is replaced once by an empty one that is stored, so later
     * calls share that same list.
     */
    public ArrayList<MicInfo> getMics() {
        if (mics == null) {
            mics = new ArrayList<>();
        }
        return mics;
    }

    public void setMics(ArrayList<MicInfo> mics) {
        this.mics = mics;
    }

    public AudioMicBackground getBackground() {
        return background;
    }

    public void setBackground(AudioMicBackground background) {
        this.background = background;
    }
}
