package com.solvora.ludo.bean;

/**
 * A roll of the test endpoint, which shows the number asked for.
 */
public class RoomOperationRequestTest extends RoomOperationRequest {
    private int number;

    public RoomOperationRequestTest(String room_id) {
        super(room_id);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return super.toString() + " number=" + number;
    }
}
