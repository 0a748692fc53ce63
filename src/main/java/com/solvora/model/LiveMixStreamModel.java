package com.solvora.model;

import com.google.gson.annotations.SerializedName;

/**
 * The stream a live room is played from.
 */
public class LiveMixStreamModel {
    @SerializedName("stream_id")
    private String streamId;

    public String getStreamId() {
        return streamId;
    }
}
