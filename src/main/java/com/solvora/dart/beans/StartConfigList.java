package com.solvora.dart.beans;

import com.solvora.libcommongameui.bean.BaseStartConfigList;

/**
 * Dart settings: rounds of a game, and seconds the winner's card shows.
 */
public class StartConfigList extends BaseStartConfigList {
    private int total_round;
    private int win_show_time;

    public int getTotal_round() {
        return total_round;
    }

    public int getWin_show_time() {
        return win_show_time;
    }
}
