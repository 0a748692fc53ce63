package com.solvora.ludo.bean;

import com.solvora.libcommongameui.bean.BasePlayerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ludo player and their turn: the dice rolled in it (oldest first), where the turn stands
 * (status) and whether a capture earned a bonus roll. A six rolls again, the third six in a row
 * forfeits the turn, and each roll is spent by one move. The game server keeps turns by these
 * rules too.
 */
public class LudoPlayer extends BasePlayerInfo implements Serializable {
    /**
     * status: to roll, rolled (the dice is cached), to move a token with it.
     */
    public static final int STATUS_ROLL = 0;
    public static final int STATUS_ROLLED = 1;
    public static final int STATUS_MOVE = 2;

    private int status;
    private List<DiceLog> dice_log;
    private boolean after_kick;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DiceLog> getDiceLog() {
        if (dice_log == null) {
            dice_log = new ArrayList<>();
        }
        return dice_log;
    }

    /**
     * A new roll; it uses up the bonus roll of a capture.
     */
    public void addDice(DiceLog dice) {
        getDiceLog().add(dice);
        after_kick = false;
    }

    /**
     * The last three rolls of the turn are sixes.
     */
    public boolean allSix() {
        List<DiceLog> log = getDiceLog();
        int count = log.size();
        return count >= 3 && log.get(count - 1).getValue() == LudoToken.SIX
                && log.get(count - 2).getValue() == LudoToken.SIX && log.get(count - 3).getValue() == LudoToken.SIX;
    }

    /**
     * The roll still to be spent by a move, or null.
     */
    public DiceLog getNextDice() {
        List<DiceLog> log = getDiceLog();
        DiceLog last = log.isEmpty() ? null : log.get(log.size() - 1);
        return last == null || last.isUsed() ? null : last;
    }

    /**
     * The next dice is spent: by a move, or because no token can move with it.
     */
    public void useDice() {
        DiceLog next = getNextDice();
        if (next != null) {
            next.setUsed(true);
        }
        status = STATUS_ROLL;
    }

    /**
     * Drops the spent rolls, so that the sixes of a capture's bonus roll count afresh.
     */
    public void removePreviousDice() {
        List<DiceLog> kept = new ArrayList<>();
        for (DiceLog dice : getDiceLog()) {
            if (!dice.isUsed()) {
                kept.add(dice);
            }
        }
        dice_log = kept;
    }

    public boolean isAfterKick() {
        return after_kick;
    }

    public void setIsAfterKick(boolean afterKick) {
        after_kick = afterKick;
    }

    /**
     * The turn passes on: the third six was rolled, or the last roll is spent and was neither a
     * six nor followed by a capture.
     */
    public boolean isTurnOver() {
        if (allSix()) {
            return true;
        }
        List<DiceLog> log = getDiceLog();
        DiceLog last = log.isEmpty() ? null : log.get(log.size() - 1);
        return last != null && last.isUsed() && last.getValue() != LudoToken.SIX && !after_kick;
    }

    /**
     * Whether the player rolls now (when it is their turn).
     */
    public boolean canRoll() {
        return (status == STATUS_ROLL || after_kick) && !isTurnOver();
    }

    public void resetTurn() {
        getDiceLog().clear();
        status = STATUS_ROLL;
        after_kick = false;
    }

    @Override
    public String toString() {
        return "LudoPlayer{id=" + getId() + ", seat=" + getSeat_id() + ", status=" + status + ", dice=" + getDiceLog().size()
                + ", after_kick=" + after_kick + "}";
    }
}
