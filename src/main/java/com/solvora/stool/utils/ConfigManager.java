/*
 * Process-wide cache for the last stored start configuration list and room game info, from which
 * the room's total reward is derived. The fields are plain references that read null until set.
 */
package com.solvora.stool.utils;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.stool.beans.RoomGameInfo;
import com.solvora.stool.beans.StartConfigList;

import java.util.List;

public class ConfigManager {

    private static volatile ConfigManager instance = null;

    private StartConfigList startConfigList;
    private RoomGameInfo roomGameInfo;

    /**
     * Double-checked locking: volatile on instance publishes the fully constructed object to other
     * threads.
     */
    public static ConfigManager getInstance(){
        if (instance == null){
            synchronized (ConfigManager.class){
                if (instance == null){
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager(){}

    public void setStartConfigList(StartConfigList startConfigList) {
        this.startConfigList = startConfigList;
    }

    public StartConfigList getStartConfigList() {
        return startConfigList;
    }

    public RoomGameInfo getRoomGameInfo(){
        return roomGameInfo;
    }

    public void setRoomGameInfo(RoomGameInfo roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
    }

    public int getTotalReward() {
        // No room info yields 0, and a null player list counts as zero players. The float from
        // calcTotalReward is rounded half up, so 12.5 becomes 13.
        if (roomGameInfo == null) return 0;
        List<BasePlayerInfo> players = roomGameInfo.getPlayer();
        int size = 0;
        if (players != null) {
            size = players.size();
        }
        float totalReward = GameUtils.calcTotalReward(size, roomGameInfo.getConfig());
        return Math.round(totalReward);
    }

}
