/*
 * Holds room and round state for the stool game, filled from server JSON by Gson: snake_case
 * fields map by their own names, and camelCase fields map through @SerializedName. The player list
 * is created on demand, so getPlayer and addPlayer never hand back or append to null, and
 * removePlayer drops the first entry with a matching id. The nested SeatStatus and AliveUser types
 * carry seat holders and surviving users, and the round setters let those fields be replaced in
 * place.
 */
package com.solvora.stool.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomGameInfo extends BaseRoomGameInfo {

  private int game_config_id;
  private int end_time;
  private long server_timestamp;
  private Map<String, String> player_orders;
  private String next_step_uniqid;
  private List<BasePlayerInfo> player;

  @SerializedName("round_countdown")
  private long roundCountdown;
  @SerializedName("seat_grab_time")
  private long seatGrabTime;

  @SerializedName("round_id")
  private int roundId;
  @SerializedName("round_start")
  private long roundStart;
  @SerializedName("alive_users")
  private List<AliveUser> aliveUsers;
  @SerializedName("seat_status")
  private List<SeatStatus> seatStatus;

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

  public String getNext_step_uniqid() {
    return next_step_uniqid;
  }

  /**
   * Creates and stores an empty list on the first call, so later calls return that same list and
   * see anything added to it.
   */
  public List<BasePlayerInfo> getPlayer() {
    if (player == null) {
      player = new ArrayList<>();
    }
    return player;
  }

  public void removePlayer(String userId) {
    if(player == null){
      return;
    }
    // TextUtils.equals treats two nulls as equal, so a null userId matches a player with a null
    // id. The removal waits until after the loop because removing inside a for-each would throw
    // ConcurrentModificationException.
    BasePlayerInfo temp = null;
    for (BasePlayerInfo playerInfo : player){
      if(TextUtils.equals(playerInfo.getId(),userId)){
        temp = playerInfo;
        break;
      }
    }
    if(temp != null){
      player.remove(temp);
    }
  }

  /**
   * Duplicate ids are not checked; adding the same id twice leaves two entries, and one
   * removePlayer call drops only the first.
   */
  public void addPlayer(BasePlayerInfo playerInfo){
    if(player == null){
      player = new ArrayList<>();
    }
    player.add(playerInfo);
  }

  public long getRoundCountdown() {
    return roundCountdown;
  }

  public long getSeatGrabTime() {
    return seatGrabTime;
  }

  public int getRoundId() {
    return roundId;
  }

  public long getRoundStart() {
    return roundStart;
  }

  /**
   * Returns null when the JSON had no alive_users, since there is no default here as there is in
   * getPlayer.
   */
  public List<AliveUser> getAliveUsers() {
    return aliveUsers;
  }

  public List<SeatStatus> getSeatStatus() {
    return seatStatus;
  }

  public void setRoundId(int roundId) {
    this.roundId = roundId;
  }

  public void setRoundStart(long roundStart) {
    this.roundStart = roundStart;
  }

  public void setAliveUsers(List<AliveUser> aliveUsers) {
    this.aliveUsers = aliveUsers;
  }

  public void setSeatStatus(List<SeatStatus> seatStatus) {
    this.seatStatus = seatStatus;
  }

  public static class SeatStatus {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("seat_id")
    private String seatId;

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getSeatId() {
      return seatId;
    }

    public void setSeatId(String seatId) {
      this.seatId = seatId;
    }
  }

  public static class AliveUser {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }
  }
}
