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
    /**
     * 1 when the room is locked; the lock holds until lock_expire_time, compared with the
     * server's current_time.
     */
    @SerializedName("is_lock")
    private int isLock;
    @SerializedName("lock_expire_time")
    private long lockExpireTime;
    @SerializedName("current_time")
    private long currentTime;
    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("country_id")
    private String countryId;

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

    public int getRoomLevel() {
        return level;
    }

    public int getIsLock() {
        return isLock;
    }

    public long getLockExpireTime() {
        return lockExpireTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getCountryId() {
        return countryId;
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
