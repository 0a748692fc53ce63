/*
 * Collects one throw's game id, score, multiplier and board angle. It offers setters only, so
 * nothing in the class reads the values back.
 */
package com.solvora.dart.beans;

public class ReportInfo {
    private int game_id;
    private int score;
    private int multiplier;
    private int angle;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
