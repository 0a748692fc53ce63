/*
 * New-round push that carries a RoomGameInfo payload and also its own round id, surviving users
 * and seat assignments. It reuses the nested RoomGameInfo types, so these lists can go straight
 * into RoomGameInfo's setters.
 */
package com.solvora.stool.broadcasts.remote;

import com.google.gson.annotations.SerializedName;
import com.solvora.libcommongameui.broadcasts.remote.BaseRemoteMsg;
import com.solvora.stool.beans.RoomGameInfo;

import java.util.List;

public class StoolRemoteNewRoundMsg extends BaseRemoteMsg<RoomGameInfo> {

  @SerializedName("round_id")
  private int roundId;
  @SerializedName("alive_users")
  private List<RoomGameInfo.AliveUser> aliveUsers;
  @SerializedName("seat_status")
  private List<RoomGameInfo.SeatStatus> seatStatus;

  public List<RoomGameInfo.AliveUser> getAliveUsers() {
    return aliveUsers;
  }

  public List<RoomGameInfo.SeatStatus> getSeatStatus() {
    return seatStatus;
  }

  public int getRoundId() {
    return roundId;
  }
}
