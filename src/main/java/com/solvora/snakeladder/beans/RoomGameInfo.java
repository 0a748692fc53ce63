/*
 * Holds one room's game state: joined players, turn order, board positions, timing values and the
 * id for the next step. The player list is created on demand, and addPlayer and removePlayer edit
 * that same list in place, which the lobby reads in order to fill its seats.
 */
package com.solvora.snakeladder.beans;

import android.text.TextUtils;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomGameInfo extends BaseRoomGameInfo {

    private List<BasePlayerInfo> player;
    private Map<String, String> player_orders;
    private List<PlayerPosition> player_positions;
    private int game_config_id;
    private int end_time;
    private String next_step_uniqid;
    private long server_timestamp;
    private String current_player;

    public int getGame_config_id() {
        return game_config_id;
    }

    public int getEnd_time() {
        return end_time;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public Map<String, String> getPlayer_orders() {
        return player_orders;
    }

    public List<PlayerPosition> getPlayer_positions() {
        return player_positions;
    }

    public String getNext_step_uniqid() {
        return next_step_uniqid;
    }

    /**
     * The user whose turn it is to roll.
     */
    public String getCurrent_player() {
        return current_player;
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can iterate or call size()
     * without a null check.
     */
    public List<BasePlayerInfo> getPlayer() {
        if (player == null) {
            player = new ArrayList<>();
        }
        return player;
    }

    /**
     * Removes only the first player whose id matches; does nothing when the list is null or no id
     * matches.
     */
    public void removePlayer(String player_id) {
        if (player == null) {
            return;
        }

        BasePlayerInfo toDel = null;
        for (BasePlayerInfo playerInfo : player) {
            // TextUtils.equals treats two nulls as equal, so a null player_id removes the first
            // player whose id is null.
            if (TextUtils.equals(playerInfo.getId(), player_id)) {
                toDel = playerInfo;
                break;
            }
        }

        if (toDel != null) {
            player.remove(toDel);
        }
    }

    /**
     * Appends at the end, so the new player takes the next seat after those already listed; ids
     * are not compared.
     */
    public void addPlayer(BasePlayerInfo player) {
        if (this.player == null) {
            this.player = new ArrayList<>();
        }
        this.player.add(player);
    }

}
