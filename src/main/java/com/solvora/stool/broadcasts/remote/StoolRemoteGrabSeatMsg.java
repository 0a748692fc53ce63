/*
 * Seat-grab push carrying the round, seat and grabbing user, mapped from snake_case JSON keys.
 */
package com.solvora.stool.broadcasts.remote;

import com.google.gson.annotations.SerializedName;

/**
 * 推流-抢凳子
 */
public class StoolRemoteGrabSeatMsg {

  @SerializedName("round_id")
  private int roundId;

  /**
   * An int here, but a String in GrabRequest and SeatStatus.
   */
  @SerializedName("seat_id")
  private int seatId;

  @SerializedName("user_id")
  private String userId;

  public int getRoundId() {
    return roundId;
  }

  public int getSeatId() {
    return seatId;
  }

  public String getUserId() {
    return userId;
  }
}
