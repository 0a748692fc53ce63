package com.solvora.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * The live the server opened for the user: its room and the stream the host pushes.
 */
public class OpenLiveModel {
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("stream_id")
    public String streamId;
}
