package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A voice room: name, owner, kind and level, chat rules and the games it runs.
 */
public class AudioRoomBean {
    private String id;
    private String name;
    private String cover;
    @SerializedName("owner_id")
    private String ownerId;
    /**
     * 1 for rooms that invite nobody onto the seats.
     */
    private int type;
    private int level;
    /**
     * "1" when only the owner and managers may chat.
     */
    @SerializedName("is_say")
    private String isSay;
    @SerializedName("long_link_type")
    private int longLinkType;
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("game_id_mickpk")
    private String gameIdMickpk;
    /**
     * 1 when the room lets chat through without the dirty-word filter.
     */
    @SerializedName("dirty_not_filter")
    private int dirtyNotFilter;
    private transient boolean finalDirtyNotFilter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getIsSay() {
        return isSay;
    }

    public int getLongLinkType() {
        return longLinkType;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameIdMickpk() {
        return gameIdMickpk;
    }

    /**
     * Settles whether chat skips the filter: only when the app filters and the room allows it.
     */
    public void handleDirtyFileter(boolean filter) {
        finalDirtyNotFilter = filter && dirtyNotFilter == 1;
    }

    public boolean isFinalDirtyNotFilter() {
        return finalDirtyNotFilter;
    }
}
