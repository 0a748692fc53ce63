package com.solvora.dart.beans;

import android.text.TextUtils;

import com.solvora.libcommongameui.bean.BaseRoomGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's dart game: its players in turn order, the turn (current_round, 1 on, and
 * current_player, a user id), the darts on the board, the art of its theme, and the times (in
 * seconds) the board's turning is counted from.
 */
public class RoomGameInfo extends BaseRoomGameInfo {
    private List<PlayerInfo> players = new ArrayList<>();
    private Theme theme = new Theme();
    private List<PositionInfo> position_info = new ArrayList<>();
    private long started_at;
    private long server_timestamp;
    private int current_round;
    private String current_player;
    private List<DartLog> dart_logs = new ArrayList<>();

    public List<PlayerInfo> getPlayers() {
        return players;
    }

    /**
     * A player already listed is not added again.
     */
    public void addPlayer(PlayerInfo playerInfo) {
        for (PlayerInfo player : players) {
            if (TextUtils.equals(player.getId(), playerInfo.getId())) {
                return;
            }
        }
        players.add(playerInfo);
    }

    public void removePlayer(String userId) {
        for (PlayerInfo player : players) {
            if (TextUtils.equals(player.getId(), userId)) {
                players.remove(player);
                return;
            }
        }
    }

    public Theme getTheme() {
        return theme;
    }

    public List<PositionInfo> getPosition_info() {
        return position_info;
    }

    public long getStarted_at() {
        return started_at;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public int getCurrent_round() {
        return current_round;
    }

    public void setCurrent_round(int current_round) {
        this.current_round = current_round;
    }

    public String getCurrent_player() {
        return current_player;
    }

    public void setCurrent_player(String current_player) {
        this.current_player = current_player;
    }

    public List<DartLog> getDart_logs() {
        return dart_logs;
    }

    /**
     * Image URLs of the game's art; empty ones fall back to the app's own.
     */
    public static class Theme {
        private String bg_image;
        private String bg_turntable1;
        private String bg_turntable2;
        private String ic_zhizhen;
        private String score_bg;

        public String getBg_image() {
            return bg_image;
        }

        public String getBg_turntable1() {
            return bg_turntable1;
        }

        public String getBg_turntable2() {
            return bg_turntable2;
        }

        public String getIc_zhizhen() {
            return ic_zhizhen;
        }

        public String getScore_bg() {
            return score_bg;
        }
    }
}
