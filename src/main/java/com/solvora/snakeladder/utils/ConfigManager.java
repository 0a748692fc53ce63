/*
 * Caches the cost options and the current room game for the screens in one lazily created instance
 * for the whole process. The setters replace the stored references and the getters return them as
 * stored. getTotalReward derives the pot from the cached game.
 */
package com.solvora.snakeladder.utils;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.snakeladder.beans.RoomGameInfo;
import com.solvora.snakeladder.beans.StartConfigList;

import java.util.List;

/**
 * Holds the last fetched start config list and room game info. Both stay null until set.
 */
public class ConfigManager {
    /**
     * Marked volatile so that the double-checked lock in getInstance makes a fully constructed
     * instance visible to other threads.
     */
    private static volatile ConfigManager instance = null;

    private StartConfigList startConfigList;
    private RoomGameInfo roomGameInfo;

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

    public void setRoomGameInfo(RoomGameInfo roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
    }

    /**
     * The pot of the room's game (0 without one), rounded.
     */
    public int getTotalReward() {
        if (roomGameInfo == null) return 0;
        List<BasePlayerInfo> players = roomGameInfo.getPlayer();
        // A null player list counts as zero players. For example, three players give
        // calcTotalReward(3, config), and a result of 12.5f rounds to 13.
        float totalReward = GameUtils.calcTotalReward(players == null ? 0 : players.size(), roomGameInfo.getConfig());
        return Math.round(totalReward);
    }
}
