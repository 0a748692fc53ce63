package com.solvora.snakeladder.events;

/**
 * A piece finished its move, ladder or snake included.
 */
public class EventFinishMove {
    private final int seatId;

    public EventFinishMove(int seatId) {
        this.seatId = seatId;
    }

    public int getSeatId() {
        return seatId;
    }
}
