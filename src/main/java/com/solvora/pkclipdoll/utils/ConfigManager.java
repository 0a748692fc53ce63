package com.solvora.pkclipdoll.utils;

import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.pkclipdoll.beans.PlayerInfo;
import com.solvora.pkclipdoll.beans.RoomGameInfo;
import com.solvora.pkclipdoll.beans.StartConfigList;

import java.util.List;

/**
 * Holds the last fetched start config list and room game info, and when the game started on this
 * device's clock.
 */
public class ConfigManager {
    private static volatile ConfigManager instance = null;

    private StartConfigList startConfigList;
    private RoomGameInfo roomGameInfo;
    private long startTime;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    public void setStartConfigList(StartConfigList startConfigList) {
        this.startConfigList = startConfigList;
    }

    public StartConfigList getStartConfigList() {
        return startConfigList;
    }

    public RoomGameInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    /**
     * The start is taken from the game server's times: the time since the start on the server
     * (seconds) is taken from this device's clock, so the two clocks need not agree.
     */
    public void setRoomGameInfo(RoomGameInfo roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
        startTime = System.currentTimeMillis() - (roomGameInfo.getServer_timestamp() - roomGameInfo.getStarted_at()) * 1000;
    }

    /**
     * The game's start, in this device's epoch ms.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * The pot of the room's game (0 without one), rounded.
     */
    public int getTotalReward() {
        if (roomGameInfo == null) return 0;
        List<PlayerInfo> players = roomGameInfo.getPlayer();
        return Math.round(GameUtils.calcTotalReward(players == null ? 0 : players.size(), roomGameInfo.getConfig()));
    }
}
