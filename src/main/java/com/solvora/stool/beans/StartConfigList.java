/*
 * Holds the game start settings from the server: seat count, total game time, round wait time,
 * round countdown and seat grab time, each an int with a getter.
 */
package com.solvora.stool.beans;

import com.solvora.libcommongameui.bean.BaseStartConfigList;

public class StartConfigList extends BaseStartConfigList {

  private int seat_num;
  private int game_time;
  private int round_wait_time;
  private int round_countdown;
  private int seat_grab_time;

  public int getSeat_num() {
    return seat_num;
  }

  public int getGame_time() {
    return game_time;
  }

  public int getRound_wait_time() {
    return round_wait_time;
  }

  public int getRound_countdown() {
    return round_countdown;
  }

  public int getSeat_grab_time() {
    return seat_grab_time;
  }
}
