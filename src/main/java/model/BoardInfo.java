package model;

/**
 * A user's place on a room's daily or weekly board.
 */
public class BoardInfo {
    private int rank;

    public int getRank() {
        return rank;
    }
}
