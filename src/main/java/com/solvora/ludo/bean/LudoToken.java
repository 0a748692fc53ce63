package com.solvora.ludo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A player's piece and where it stands on its path (sequence): 0 in the yard, 1 to 51 on the
 * common track from the seat's starting point on, 52 to 56 up its home column, 57 home. The game
 * server moves tokens by these rules too.
 */
public class LudoToken implements Serializable {
    public static final int YARD = 0;
    public static final int START = 1;
    public static final int LAST_ON_TRACK = 51;
    public static final int HOME = 57;
    public static final int TRACK_SQUARES = 52;
    public static final int SIX = 6;

    private String token;
    private String user_id;
    private int seat;
    private int sequence;

    public LudoToken(String token, String user_id, int seat) {
        this.token = token;
        this.user_id = user_id;
        this.seat = seat;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getSeat() {
        return seat;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Where the dice takes this token, or -1 when it cannot move: a token leaves the yard only on
     * a six, and gets home on the exact count.
     */
    public int getTarget(int dice) {
        if (sequence == HOME) {
            return -1;
        }
        if (sequence == YARD) {
            return dice == SIX ? START : -1;
        }
        return sequence + dice <= HOME ? sequence + dice : -1;
    }

    /**
     * The square of the common track (0 to 51) the token stands on, or -1 off the track.
     */
    public int getSquare(int[] starting_point) {
        if (sequence < START || sequence > LAST_ON_TRACK) {
            return -1;
        }
        return (starting_point[seat] + sequence - 1) % TRACK_SQUARES;
    }

    public static boolean isSafePoint(int square, int[] safe_point) {
        if (safe_point != null) {
            for (int point : safe_point) {
                if (point == square) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The tokens of the user that the dice can move.
     */
    public static List<LudoToken> getMovable(List<LudoToken> tokens, String userId, int dice) {
        List<LudoToken> movable = new ArrayList<>();
        for (LudoToken token : tokens) {
            if (token.user_id.equals(userId) && token.getTarget(dice) >= 0) {
                movable.add(token);
            }
        }
        return movable;
    }

    /**
     * The other players' tokens that the mover, where it now stands, sends back to their yards:
     * those on its square of the track, unless that square is a safe point.
     */
    public static List<LudoToken> getKicked(LudoToken mover, List<LudoToken> tokens, int[] starting_point, int[] safe_point) {
        List<LudoToken> kicked = new ArrayList<>();
        int square = mover.getSquare(starting_point);
        if (square < 0 || isSafePoint(square, safe_point)) {
            return kicked;
        }
        for (LudoToken token : tokens) {
            if (!token.user_id.equals(mover.user_id) && token.getSquare(starting_point) == square) {
                kicked.add(token);
            }
        }
        return kicked;
    }
}
