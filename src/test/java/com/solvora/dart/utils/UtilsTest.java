/*
 * Checks three game rules of Utils against fixed angles: the board score for each angle, the
 * multiplier for the pointer's angle, and whether a new dart collides with one already stuck. Each
 * test probes the edges of a range, so the value on either side of each boundary is pinned.
 */
package com.solvora.dart.utils;

import com.solvora.dart.beans.DartLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The dart rules: the board's score by angle, the pointer's multiplier, and a dart bouncing off
 * one already stuck.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void eachQuarterOfTheBoardScoresFiveOneThreeOne() {
        // Each 90-degree quarter must give the same pattern: offsets 0 to 9 score 5, 10 scores 1,
        // 40 to 59 score 3, and 60 to 89 score 1. For the quarter at 180, that means 180 and 189
        // score 5, 190 scores 1, 220 and 239 score 3, and 240 and 269 score 1.
        for (int quarter = 0; quarter < 360; quarter += 90) {
            assertEquals(5, Utils.getScore(quarter));
            assertEquals(5, Utils.getScore(quarter + 9));
            assertEquals(1, Utils.getScore(quarter + 10));
            assertEquals(3, Utils.getScore(quarter + 40));
            assertEquals(3, Utils.getScore(quarter + 59));
            assertEquals(1, Utils.getScore(quarter + 60));
            assertEquals(1, Utils.getScore(quarter + 89));
        }
        // Angles outside 0 to 359 score 0, so getScore does not wrap 360 or -1 around.
        assertEquals(0, Utils.getScore(360));
        assertEquals(0, Utils.getScore(-1));
    }

    @Test
    public void pointerMultipliesByThreeAtItsRightEndAndTwoOnItsLeftSide() {
        // The boundaries are exclusive on the outer side. 61 multiplies by 3 but 60 by 1, and -31
        // multiplies by 2 but -30 by 1.
        assertEquals(3, Utils.getTimes(90));
        assertEquals(3, Utils.getTimes(61));
        assertEquals(1, Utils.getTimes(60));
        assertEquals(1, Utils.getTimes(-30));
        assertEquals(2, Utils.getTimes(-31));
        assertEquals(2, Utils.getTimes(-90));
    }

    @Test
    public void dartWithinFiveDegreesOfAStuckOneBouncesAcrossZeroToo() {
        Map<Integer, DartLog> darts = new HashMap<>();
        assertFalse(Utils.isCollision(0, darts));
        darts.put(358, new DartLog());
        // 358 - 5 = 353, and 358 + 5 = 363, which wraps to 3, so both collide. 352 and 4 are 6
        // degrees away, so the window includes exactly 5.
        assertTrue(Utils.isCollision(353, darts));
        assertTrue(Utils.isCollision(3, darts));
        assertFalse(Utils.isCollision(352, darts));
        assertFalse(Utils.isCollision(4, darts));
    }
}
