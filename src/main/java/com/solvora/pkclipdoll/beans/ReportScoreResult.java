package com.solvora.pkclipdoll.beans;

/**
 * The player's score after a report.
 */
public class ReportScoreResult {
    private int total_score;

    public int getTotal_score() {
        return total_score;
    }
}
