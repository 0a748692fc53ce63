/*
 * Holds the state of a claw doll game room on top of the shared base room info: players, ids of
 * clawed dolls, layout, timeout, start time and server time. The player and clawed_doll_id getters
 * create empty lists on demand, so callers can iterate without null checks. Layout is returned as
 * stored and may be null.
 */
package com.solvora.pkclipdoll.beans;

import android.text.TextUtils;

import com.solvora.libcommongameui.bean.BaseRoomGameInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomGameInfo extends BaseRoomGameInfo {
    private List<PlayerInfo> player;
    private List<Integer> clawed_doll_id;
    private List<DollLayout> layout;
    private int game_timeout;
    private long started_at;
    private long server_timestamp;

    public List<PlayerInfo> getPlayer() {
        if (player == null) {
            player = new ArrayList<>();
        }
        return player;
    }

    public List<Integer> getClawed_doll_id() {
        if (clawed_doll_id == null) {
            clawed_doll_id = new ArrayList<>();
        }
        return clawed_doll_id;
    }

    public List<DollLayout> getLayout() {
        return layout;
    }

    public int getGame_timeout() {
        return game_timeout;
    }

    /**
     * The start and the game server's time of the answer, in seconds.
     */
    public long getStarted_at() {
        return started_at;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    /**
     * Removes only the first player whose id matches uId. The match is found first and removed
     * after the loop, so the list is not modified while it is being iterated.
     */
    public void removePlayer(String uId) {
        if (player == null)
            return;
        PlayerInfo p = null;
        for (PlayerInfo info : player) {
            if (TextUtils.equals(info.getId(), uId)) {
                p = info;
                break;
            }
        }
        if (p != null) {
            player.remove(p);
        }
    }

    public void addPlayer(PlayerInfo playerInfo) {
        if (player == null) {
            player = new ArrayList<>();
        }
        player.add(playerInfo);
    }
}
