package com.solvora.audio.ui.roomsetting.roomLayout.bean;

import com.google.gson.annotations.SerializedName;
import com.solvora.audio.bean.AudioMicLayout;
import com.solvora.audio.bean.AudioRoomLevelBean;

import java.util.List;
import java.util.Map;

/**
 * What the room layout screen loads in one request: the mic layouts, the room levels, and the
 * mic themes keyed by seat count.
 */
public class RoomLayoutInfo {
    @SerializedName("mic_layouts")
    private List<MicLayoutConfig> micLayouts;
    @SerializedName("room_levels")
    private List<AudioRoomLevelBean> roomLevels;
    @SerializedName("mic_themes")
    private Map<String, List<AudioMicLayout>> micThemes;

    public List<MicLayoutConfig> getMicLayouts() {
        return micLayouts;
    }

    public List<AudioRoomLevelBean> getRoomLevels() {
        return roomLevels;
    }

    public Map<String, List<AudioMicLayout>> getMicThemes() {
        return micThemes;
    }
}
