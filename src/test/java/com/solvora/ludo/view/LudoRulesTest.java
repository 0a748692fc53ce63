/*
 * Checks LudoGameView's rules with no server involved. setUp parses a fixed two-player game into
 * LudoRoomInfo, shares it with LudoPanelConfig and PlayerController, and lays the view out at 1050
 * x 1800 so token centres can be computed. Tests place pieces by setting sequences directly on the
 * shared LudoToken objects. They feed rolls through roll and moves through move, which waits for
 * the Recorder's onMoveEnd. Kicks reported there collect in kicked, and onError fails the test.
 * PlayerController is a singleton set up again in each setUp, and init with a player id changes
 * whose turn it is.
 */
package com.solvora.ludo.view;

import android.view.View;

import com.google.gson.Gson;
import com.solvora.habibi.Waits;
import com.solvora.ludo.bean.DiceLog;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.control.LudoController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bean.imbasebean.IMMessageDataCustom;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the board as the room's host plays the game server's messages on it: player "a"
 * sits at seat 0 (starting point 0), "b" at seat 1 (starting point 13).
 */
@RunWith(RobolectricTestRunner.class)
public class LudoRulesTest {
    /**
     * a holds the first throw. Each starting point is also in safe_point, along with 8, 21, 34 and
     * 47.
     */
    private static final String GAME = "{\"id\":\"g\",\"status\":2,\"map_resource\":{},\"current_throw_player\":\"a\","
            + "\"starting_point\":[0,13,26,39],\"safe_point\":[0,8,13,21,26,34,39,47],"
            + "\"player\":[{\"id\":\"a\",\"seat_id\":0},{\"id\":\"b\",\"seat_id\":1}],\"pieces\":["
            + "{\"token\":\"a_0\",\"user_id\":\"a\",\"seat\":0},{\"token\":\"a_1\",\"user_id\":\"a\",\"seat\":0},"
            + "{\"token\":\"a_2\",\"user_id\":\"a\",\"seat\":0},{\"token\":\"a_3\",\"user_id\":\"a\",\"seat\":0},"
            + "{\"token\":\"b_0\",\"user_id\":\"b\",\"seat\":1},{\"token\":\"b_1\",\"user_id\":\"b\",\"seat\":1},"
            + "{\"token\":\"b_2\",\"user_id\":\"b\",\"seat\":1},{\"token\":\"b_3\",\"user_id\":\"b\",\"seat\":1}]}";
    /**
     * Users whose token was sent back, in the order of the moves that did it.
     */
    private final List<String> kicked = new ArrayList<>();
    private LudoRoomInfo info;
    private LudoGameView game;
    /**
     * Cleared by move before each move and set by onMoveEnd, so move waits for that one move only.
     */
    private boolean moved;

    @Before
    public void setUp() {
        // Static, so this one-millisecond step also holds for any later test in the JVM.
        LudoTokenView.STEP_MILLIS = 1;
        info = new Gson().fromJson(GAME, LudoRoomInfo.class);
        LudoPanelConfig.setRoomInfo(info);
        PlayerController.getInstance().init(info);
        game = new LudoGameView(RuntimeEnvironment.getApplication());
        game.setListener(new Recorder());
        game.start(PlayerController.getInstance().getCurrentPlayer());
        // A width of 1050 makes each of the board's 15 columns 70 px wide, which assertCell relies
        // on.
        game.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        game.layout(0, 0, 1050, 1800);
    }

    @Test
    public void theTokensThatMayMoveForADice() throws Exception {
        // a_1 at 10 can take any dice. a_2 at 54 can take a three but not a four, so the walk may
        // not go past HOME. a_3 is already home, and a_0 in the yard needs a six.
        place("a_1", 10);
        place("a_2", 54);
        place("a_3", LudoToken.HOME);
        assertTrue(roll(3));
        assertEquals(new HashSet<>(Arrays.asList("a_1", "a_2")), movable());
        assertTrue(roll(4));
        assertEquals(new HashSet<>(Arrays.asList("a_1")), movable());
        // only a six brings a token out of the yard
        assertTrue(roll(6));
        assertEquals(new HashSet<>(Arrays.asList("a_0", "a_1")), movable());

        // No token moves with a five: the dice is spent, and the turn passes on.
        place("a_1", LudoToken.HOME);
        // roll returns false when prepareMove finds nothing to move.
        assertFalse(roll(5));
        LudoPlayer a = current();
        // The spent dice leaves no next dice waiting for a, and next clears a's dice log as the
        // turn passes to b.
        assertNull(a.getNextDice());
        PlayerController.getInstance().next();
        assertEquals("b", current().getId());
        assertEquals(0, a.getDiceLog().size());
    }

    @Test
    public void aMoveLandsOnItsSquareAlongThePlayersPathFromTheirStartingPoint() throws Exception {
        // With init given "b", b holds the turn. b_0 on 1 moved to 5 lands on square 13 + 5 - 1 =
        // 17, counted from seat 1's starting point.
        place("b_0", 1);
        PlayerController.getInstance().init(info.getPlayer(), "b");
        roll(4);
        move("b_0", 5);
        assertEquals(17, token("b_0").getSquare(info.getStarting_point()));
        // seat 1 starts at the top of the board's right column of the top arm, and walks down it
        assertCell("b_0", 8, 5);

        // seat 0 turns from the square before its start up its home column
        place("a_0", 49);
        PlayerController.getInstance().init(info.getPlayer(), "a");
        roll(5);
        move("a_0", 54);
        assertEquals(-1, token("a_0").getSquare(info.getStarting_point()));
        assertCell("a_0", 3, 7);
    }

    @Test
    public void landingOnAnotherPlayersTokenOffASafePointSendsItBackWithABonusRoll() throws Exception {
        // a_0 on 13 is square 12. b_0 on 4 is square 13 + 4 - 1 = 16, not a safe point, so a's
        // four to 17 lands on it.
        place("a_0", 13);
        place("b_0", 4);
        roll(4);
        move("a_0", 17);
        assertEquals(Arrays.asList("b"), kicked);
        assertEquals(LudoToken.YARD, token("b_0").getSequence());
        // After the kick, a keeps the throw: isAfterKick and canRoll hold, and next leaves a as
        // the current player.
        game.showKickAnim("b");
        LudoPlayer a = current();
        assertTrue(a.isAfterKick());
        assertTrue(a.canRoll());
        PlayerController.getInstance().next();
        assertEquals("a", current().getId());

        // square 8 is safe: b's token stays
        kicked.clear();
        // Clears a's kick state so the second roll is judged as a fresh turn.
        a.resetTurn();
        place("a_1", 5);
        // a_1 from 5 with a four reaches square 8. b_1 at 48 from start 13 is 13 + 48 - 1 = 60,
        // which comes round to 8, so both stand on the same safe square.
        place("b_1", 48);
        assertTrue(roll(4));
        move("a_1", 9);
        assertTrue(kicked.isEmpty());
        assertEquals(48, token("b_1").getSequence());
    }

    @Test
    public void theThirdSixInARowEndsTheTurn() throws Exception {
        // Two sixes, each moved, leave a the current player. The third six makes allSix true, so
        // roll skips prepareMove and next hands the turn to b.
        place("a_1", 10);
        roll(6);
        move("a_1", 16);
        PlayerController.getInstance().next();
        roll(6);
        move("a_1", 22);
        PlayerController.getInstance().next();
        assertEquals("a", current().getId());
        assertFalse(current().allSix());
        roll(6);
        assertTrue(current().allSix());
        PlayerController.getInstance().next();
        assertEquals("b", current().getId());
    }

    @Test
    public void theRoomWithItsMapResourcesSerializes() throws Exception {
        // writeObject throws NotSerializableException if any object reachable from the room info,
        // including its map resources, is not serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }

    @Test
    public void aPlayerJoinOrExitWithoutDataIsPassedOver() {
        // A join or exit event with empty data must still be reported as processed instead of
        // failing.
        assertTrue(LudoController.getInstance().processMessage(new IMMessageDataCustom(LudoController.EVENT_LUDO_PLAYER_JOIN, "")));
        assertTrue(LudoController.getInstance().processMessage(new IMMessageDataCustom(LudoController.EVENT_LUDO_PLAYER_EXIT, "")));
    }

    private LudoPlayer current() {
        return PlayerController.getInstance().getCurrentPlayer();
    }

    /**
     * The current player's roll, as the host plays it: false when no token moves with it.
     */
    private boolean roll(int value) {
        // The dice is logged first, then cached, so the view's prepareMove sees it as the current
        // roll.
        DiceLog dice = new DiceLog(current().getId(), value, 0);
        game.addDiceLog(dice);
        game.onDiceCached(dice);
        // allSix is checked first, so a third six never reaches prepareMove and counts as no move.
        return !current().allSix() && game.prepareMove(dice);
    }

    private void move(String id, int sequence) {
        // A fresh LudoToken carries the target sequence. The shared piece keeps its old sequence
        // until game.move applies the move.
        LudoToken token = new LudoToken(id, token(id).getUser_id(), token(id).getSeat());
        token.setSequence(sequence);
        moved = false;
        game.move(token);
        Waits.until(() -> moved);
    }

    private void place(String id, int sequence) {
        // Sets the shared piece's sequence directly, with no animation and no callback.
        token(id).setSequence(sequence);
    }

    private LudoToken token(String id) {
        for (LudoToken token : info.getPieces()) {
            if (token.getToken().equals(id)) {
                return token;
            }
        }
        throw new AssertionError("no token " + id);
    }

    /**
     * Reads the token view's private movable list by reflection and returns only the token ids, so
     * the order does not matter.
     */
    @SuppressWarnings("unchecked")
    private HashSet<String> movable() throws Exception {
        Field field = LudoTokenView.class.getDeclaredField("movable");
        field.setAccessible(true);
        HashSet<String> ids = new HashSet<>();
        for (LudoToken token : (List<LudoToken>) field.get(game.getTokenView())) {
            ids.add(token.getToken());
        }
        return ids;
    }

    /**
     * The token stands in the middle of the board's cell (column, row) of 15 x 15.
     */
    private void assertCell(String id, int column, int row) {
        // The 15 x 15 grid is 70 px per cell and is centred in a 21-cell height with 3 cells above
        // it. b_0 at column 8 is expected at x = 8.5 * 70 = 595, within 1 px.
        float[] center = game.getTokenView().getTokenCenter(token(id));
        float cell = 1050f / 15;
        float top = (game.getTokenView().getHeight() - 21 * cell) / 2 + 3 * cell;
        assertEquals((column + 0.5f) * cell, center[0], 1);
        assertEquals(top + (row + 0.5f) * cell, center[1], 1);
    }

    /**
     * Records what the token view reports. Any error fails the test at once, and only onMoveEnd
     * keeps state.
     */
    private class Recorder implements LudoTokenView.OnTokenOperateListener {
        @Override
        public void onExit() {
        }

        @Override
        public void onError(String error) {
            throw new AssertionError(error);
        }

        @Override
        public void onRollDice(boolean isRobot) {
        }

        @Override
        public void onTokenSelected(LudoToken token, int sequence, boolean isRobot) {
        }

        @Override
        public void onMoveEnd(LudoToken token, String kickedUser) {
            // A null kicked user means the move sent no token back.
            if (kickedUser != null) {
                kicked.add(kickedUser);
            }
            moved = true;
        }

        @Override
        public void onCountdownEnd(LudoPlayer player) {
        }
    }
}
