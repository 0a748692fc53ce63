/*
 * A Serializable snapshot of a ludo room's state, filled by Gson: players, pieces, props, turn
 * owners, pot, board points, timing values and map resources. Most getters return the parsed field
 * as-is. The player and pieces getters return an empty list in place of null, and getUniqid
 * returns fixed text when uniqid is missing. Only start_timeout and map_url can be changed after
 * parsing.
 */
package com.solvora.ludo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LudoRoomInfo implements Serializable {

    private String room_id;//房间号
    private String user_id;
    private int status;
    private int total_capital;//底池
    private int pay_type;
    /**
     * Read from the JSON key "prop_layout"; the other fields map by their own names.
     */
    @SerializedName("prop_layout")
    private List<LudoProp> props;

    private List<LudoPlayer> player;//玩家列表
    private List<LudoToken> pieces;//棋子列表
    private String current_throw_player;//当前掷骰子玩家
    private String current_move_player;//当前移动棋子玩家
    private long timestamp; // 时间戳
    private String map_url;
    private MapResource map_resource;
    private String id;
    private String uniqid;
    private int start_timeout; // 开始游戏剩余的等待时间
    private LudoPayConfig config;
    private int win_show_time; // 胜利弹窗显示时长
    /**
     * Returned as the parsed array itself, so a missing key yields null and changes made by a
     * caller affect this object.
     */
    private int[]  starting_point;//起点
    private int[]  safe_point;//安全区
    private String winner_user_id; // 胜利者ID

    public List<LudoProp> getProps() {
        return props;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWinner_user_id() {
        return winner_user_id;
    }

    public int getStatus() {
        return status;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getTotal_capital() {
        return total_capital;
    }

    public int[] getStarting_point() {
        return starting_point;
    }

    public int[] getSafe_point() {
        return safe_point;
    }


    /**
     * When the list is null a new empty list is returned on each call, so callers can iterate
     * safely, but items added to it are not kept.
     */
    public List<LudoPlayer> getPlayer() {
        return player == null ? new ArrayList<>() : player;
    }

    public List<LudoToken> getPieces() {
        return pieces == null ? new ArrayList<>() : pieces;
    }

    public String getCurrent_throw_player() {
        return current_throw_player;
    }

    public String getCurrent_move_player() {
        return current_move_player;
    }

    public String getMap_url() {
        return map_url;
    }

    public int getStart_timeout() {
        return start_timeout;
    }

    public void setStart_timeout(int start_timeout) {
        this.start_timeout = start_timeout;
    }

    public LudoPayConfig getConfig() {
        return config;
    }

    public int getWin_show_time() {
        return win_show_time;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    /**
     * Returns a fixed non-null message in place of a missing uniqid, so callers such as string
     * building or logging never get null.
     */
    public String getUniqid() {
        return uniqid == null ? "游戏里无法取到uniqid" : uniqid;
    }

    public MapResource getMap_resource() {
        return map_resource;
    }

    /**
     * A non-static inner class whose fields are plain strings read by getters, one per part of the
     * map screen named by the field.
     */
    public class MapResource implements Serializable {
        private String bg_map;
        private String bg_top;
        private String close;
        private String rank;
        private String reward;
        private String rule;
        private String scale;
        private String voice_off;
        private String voice_on;

        public String getBg_top() {
            return bg_top;
        }

        public String getRule() {
            return rule;
        }

        public String getVoice_off() {
            return voice_off;
        }

        public String getVoice_on() {
            return voice_on;
        }

        public String getRank() {
            return rank;
        }

        public String getReward() {
            return reward;
        }

        public String getScale() {
            return scale;
        }

        public String getClose() {
            return close;
        }

        public String getBg_map() {
            return bg_map;
        }
    }
}
