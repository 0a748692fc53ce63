/*
 * Plays whole Ludo games in one room through the app's UI under Robolectric. The user acts through
 * views, and a second signed-in account acts only through HTTP calls made with the StandIns rule.
 * setUp makes the user a manager of the room before entering it. The tests then read the server's
 * info endpoint to learn the game's status and whose turn it is, and choose who acts from that.
 * Helpers reach each screen by fragment tag, get the board from HookRoomHelper, and read
 * LudoTokenView's private token lists by reflection. One test destroys and re-enters the room,
 * which replaces both controller and room.
 */
package com.solvora.ludo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.httpService.LudoService;
import com.solvora.ludo.utils.HookRoomHelper;
import com.solvora.ludo.view.LudoGameView;
import com.solvora.ludo.view.LudoTokenView;
import com.solvora.ludo.view.PlayerController;
import com.solvora.utils.GuideFirstSpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import manage.HabibiModuleManager;

import static com.solvora.habibi.StandIns.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Ludo in game room 110004 between the app's user (a manager of the room, who creates the game)
 * and a second player, who plays through the game server as their client would.
 */
@RunWith(RobolectricTestRunner.class)
public class LudoGameTest {
    /**
     * Room id used both in URL paths and in request bodies, so every call the second player makes
     * targets this room.
     */
    private static final String ROOM = "110004";
    @Rule
    public final StandIns standIns = new StandIns();
    private MainActivity home;
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    private String secondId;
    private String secondToken;

    @Before
    public void setUp() throws IOException {
        // A static field, so the short step delay holds for every later test in the same JVM and
        // lets token walks finish fast.
        LudoTokenView.STEP_MILLIS = 2;
        home = AppSession.launchToHome();
        // Given before enterRoom, so the room is entered with the manager role already in place.
        standIns.backend.appointManager(ROOM, Integer.parseInt(myId()));
        // This device has been in a room before: the room's games are set up on entry.
        GuideFirstSpManager.getInstance().isFirstEnterRoom();
        // The second account signs in only after the room is open. Its token authenticates every
        // roll, move, join and exit, and its id matches seats, pieces and the turn field.
        enterRoom();
        JsonObject second = standIns.signIn("ludo-second");
        secondToken = second.get("token").getAsString();
        secondId = second.get("id").getAsString();
    }

    @After
    public void tearDown() {
        // room is always the latest entry, so this guard only skips an activity a test has already
        // destroyed itself.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void enterRoom() {
        // Replaces controller and room. Helpers always read these fields, so they follow a
        // re-entry automatically.
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        View entry = room.findViewById(R.id.room_game_entry);
        // The game entry button must be visible before any test clicks it to open the game
        // screens.
        Waits.until(() -> entry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void twoPlayersPlayLudoFromCreateToResult() throws Exception {
        startGame();
        // The user rolls ones (the hidden test button): their tokens stay in the yard.
        board().findViewById(R.id.to_1).performClick();
        // Each pass of the loop is one turn of either player or a final wait, so 60 passes bound
        // how long the game may run.
        int turns = 0;
        while (screen("game_result") == null) {
            assertTrue("the game goes on too long", turns++ < 60);
            JsonObject info = gameInfo();
            // Any status other than 2 is taken as the game no longer being played, and the loop
            // just waits for the result screen.
            if (info.get("status").getAsInt() != 2) {
                Waits.until(() -> screen("game_result") != null);
            } else if (myId().equals(info.get("current_throw_player").getAsString())) {
                rollMine();
                // The user's dice is fixed at one, so no token leaves the yard and the turn always
                // passes after one roll. Waiting for that change keeps the next pass from rolling
                // again.
                Waits.until(() -> !myId().equals(gameInfo().get("current_throw_player").getAsString()));
            } else {
                // With the user never moving, only the second player can win, which the winner
                // assertion below relies on.
                playSecondTurn();
            }
        }
        // The result fragment may be found before its view is created, so the wait covers the view
        // too.
        Waits.until(() -> screen("game_result").getView() != null);
        View card = screen("game_result").getView();
        assertEquals("Guest " + secondId, ((TextView) card.findViewById(R.id.tv_ludo_winner)).getText().toString());
        // 2 players x 10, less 10%
        assertEquals("Guest " + secondId + " won 18", ((TextView) card.findViewById(R.id.tv_ludo_reward)).getText().toString());
        // When the result shows, the play screen has already been removed.
        assertNull(screen("game_play"));
        // The win reaches the room once: closed, the result stays closed after the move's timer.
        card.performClick();
        // Closing the card removes the result fragment. The sleep then lets the move's timer run
        // out in real time before checking that the result did not come back.
        Waits.until(() -> screen("game_result") == null);
        Thread.sleep(2500);
        Waits.until(() -> true);
        assertNull(screen("game_result"));
    }

    @Test
    public void reenteringRestoresTheBoardFromTheGameInfo() throws Exception {
        startGame();
        // The user's six brings a token out; their one moves it on.
        board().findViewById(R.id.to_6).performClick();
        // The six puts the first movable token on sequence 1, and the following one moves it to 2,
        // which the assertions after re-entry expect.
        rollMine();
        board().findViewById(R.id.to_1).performClick();
        rollMine();
        // Waiting for the turn to reach the second player makes sure both moves are done before
        // the room is destroyed.
        Waits.until(() -> secondId.equals(gameInfo().get("current_throw_player").getAsString()));

        // Back with nothing missed, the cached messages rebuild the board.
        controller.pause().stop().destroy();
        // The room is entered again after missing nothing, so the board must come from what the
        // app already has.
        enterRoom();
        Waits.until(() -> board() != null && PlayerController.getInstance().getCurrentPlayer() != null);
        // The user's token _0 has the 6 then the 1: 1 + 1 = 2.
        assertEquals(2, token(myId() + "_0").getSequence());
        assertEquals(secondId, PlayerController.getInstance().getCurrentPlayer().getId());

        // Out of the room, the second player's turn: a six brings a token out and a three moves it.
        controller.pause().stop().destroy();
        // After a six the second player rolls again, so the three comes in the same turn. The
        // token goes from the yard to 1, then 1 + 3 = 4.
        roll(6);
        move(secondId + "_0", 1);
        roll(3);
        move(secondId + "_0", 4);
        // This entry follows messages the app never received while it was out of the room, so the
        // board must be rebuilt from the game info.
        enterRoom();
        Waits.until(() -> board() != null && PlayerController.getInstance().getCurrentPlayer() != null);
        assertEquals(2, token(myId() + "_0").getSequence());
        assertEquals(4, token(secondId + "_0").getSequence());
        // The three was not a six, so the turn is back with the user and their dice must be
        // usable.
        assertEquals(myId(), PlayerController.getInstance().getCurrentPlayer().getId());
        assertTrue(myDice().isEnabled());
    }

    @Test
    public void playersLeaveTheLobbyTheGameAndItsCreatorCancels() throws Exception {
        startGame();
        // The user leaves the game under way: with one player left it is called off.
        board().findViewById(R.id.imgClose).performClick();
        // Both the play fragment and the helper's game view must be gone before the game counts as
        // closed on this device.
        Waits.until(() -> screen("game_play") == null && HookRoomHelper.getRoomHelper().getGameView() == null);
        // With one player left, the server reports status 0.
        assertEquals(0, gameInfo().get("status").getAsInt());

        // In a new game's lobby the second player comes and goes; its creator cancels it.
        room.findViewById(R.id.room_game_entry).performClick();
        // A new game's lobby opens from the same entry button, going through the cost screen
        // again.
        Waits.until(() -> screen("game_cost") != null && screen("game_cost").getView() != null);
        screen("game_cost").getView().findViewById(R.id.tv_create).performClick();
        Waits.until(() -> screen("game_join") != null && screen("game_join").getView() != null);
        // Join and exit go straight to the server. The lobby's second seat must show the guest
        // name, then the free-seat text, which proves it follows both events.
        standIns.call("POST", "/game/ludo/join", secondToken, body("room_id", ROOM));
        Waits.until(() -> ("Guest " + secondId).equals(seatName(R.id.join_2)));
        standIns.call("POST", "/game/ludo/exit", secondToken, body("room_id", ROOM));
        Waits.until(() -> room.getString(R.string.game_seat_free).equals(seatName(R.id.join_2)));
        // Closing the lobby as its creator must send exactly one cancel request, and the game ends
        // at status 0.
        screen("game_join").getView().findViewById(R.id.iv_close).performClick();
        Waits.until(() -> screen("game_join") == null);
        assertEquals(1, standIns.count("POST /game/ludo/cancel"));
        assertEquals(0, gameInfo().get("status").getAsInt());
    }

    @Test
    public void aCallOfTheRoomEndsWhenTheRoomCloses() {
        // The rank request is made with the room as its owner. The assertion expects no answer to
        // reach the subscriber once the controller has destroyed the room.
        assertFalse(standIns.<RankInfo>heardAfterDestroy("GET /game/ludo/rank",
                subscriber -> LudoService.getInstance().getRankInfo(room, subscriber), controller));
    }

    /**
     * The user creates a game at the first table; the second player joins; the user starts it.
     */
    private void startGame() throws IOException {
        // The entry button opens the cost screen, and its create button opens the lobby with the
        // user in seat 1 as creator.
        room.findViewById(R.id.room_game_entry).performClick();
        Waits.until(() -> screen("game_cost") != null && screen("game_cost").getView() != null);
        screen("game_cost").getView().findViewById(R.id.tv_create).performClick();
        Waits.until(() -> screen("game_join") != null && screen("game_join").getView() != null
                && myNickname().equals(seatName(R.id.join_1)));
        standIns.call("POST", "/game/ludo/join", secondToken, body("room_id", ROOM));
        Waits.until(() -> ("Guest " + secondId).equals(seatName(R.id.join_2)));
        // The lobby shows the same prize the result card later states as won 18.
        assertEquals("x18", ((TextView) screen("game_join").getView().findViewById(R.id.tv_amount)).getText().toString());
        screen("game_join").getView().findViewById(R.id.tv_start).performClick();
        // The start button removes the lobby, and the board must be shown before the first roll.
        Waits.until(() -> screen("game_join") == null && board() != null && board().isShown());
    }

    /**
     * The user rolls with their dice and, when a token may move, taps it on the board.
     */
    private void rollMine() throws Exception {
        // The user's dice is enabled only on their turn, so this also waits for the turn to come
        // round.
        Waits.until(() -> myDice().isEnabled());
        myDice().performClick();
        // After the roll, either the dice is disabled (no token may move, or the turn passed) or
        // the token view lists tokens that may move.
        Waits.until(() -> !myDice().isEnabled() || board().getTokenView() != null && !movable().isEmpty());
        if (!movable().isEmpty()) {
            // The first movable token is taken. Its sequence is read before the tap so the wait
            // can see it change.
            LudoToken token = movable().get(0);
            int before = token.getSequence();
            LudoTokenView tokens = board().getTokenView();
            // The touch is sent at the token's centre in the token view's own coordinates, as a
            // down and then an up at the same point.
            float[] at = tokens.getTokenCenter(token);
            tokens.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            tokens.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
            // token is the object held in the view's list, so the view's move updates it where it
            // is.
            Waits.until(() -> token.getSequence() != before);
        }
    }

    /**
     * The second player's turn: their token furthest along walks home, sixes first (two at most),
     * the exact count at the end.
     */
    private void playSecondTurn() throws IOException {
        // Counts sixes in a row within this turn. The choice below never rolls a third six, which
        // would end the turn.
        int sixes = 0;
        JsonObject info = gameInfo();
        // The loop runs as long as the game is playing and the server still gives the second
        // player the throw, for example after a six or a kick.
        while (info.get("status").getAsInt() == 2 && secondId.equals(info.get("current_throw_player").getAsString())) {
            JsonObject furthest = null;
            for (JsonElement piece : info.getAsJsonArray("pieces")) {
                JsonObject token = piece.getAsJsonObject();
                int sequence = token.get("sequence").getAsInt();
                if (token.get("user_id").getAsString().equals(secondId) && sequence > 0 && sequence < LudoToken.HOME
                        && (furthest == null || sequence > furthest.get("sequence").getAsInt())) {
                    furthest = token;
                }
            }
            // Tokens in the yard (sequence 0) and at HOME are left out, so furthest is the most
            // advanced token still walking.
            int left = furthest == null ? 0 : LudoToken.HOME - furthest.get("sequence").getAsInt();
            // With no token on the path, a six brings one out. With 4 left the dice is 4. With 10
            // left it is 6, or 5 once two sixes are in a row, then 6 again after the 5 resets the
            // count.
            int dice = furthest == null ? 6 : left <= 6 ? left : sixes < 2 ? 6 : 5;
            sixes = dice == 6 ? sixes + 1 : 0;
            roll(dice);
            info = gameInfo();
            // The info names a mover only when the roll left a move to make. Otherwise the server
            // has already moved on.
            if (info.has("current_move_player")) {
                String token = furthest == null ? firstInYard(info) : furthest.get("token").getAsString();
                // A token leaving the yard goes to sequence 1. Any other token goes to its
                // sequence plus the dice, e.g. 4 + 3 = 7.
                int sequence = furthest == null ? 1 : furthest.get("sequence").getAsInt() + dice;
                move(token, sequence);
                // Fresh info after the move lets the loop see whether the turn has passed.
                info = gameInfo();
            }
        }
    }

    /**
     * Returns the second player's first token at sequence 0. It is only called after a six rolled
     * with no token on the path, when one is in the yard unless all are home.
     */
    private String firstInYard(JsonObject info) {
        for (JsonElement piece : info.getAsJsonArray("pieces")) {
            JsonObject token = piece.getAsJsonObject();
            if (token.get("user_id").getAsString().equals(secondId) && token.get("sequence").getAsInt() == 0) {
                return token.get("token").getAsString();
            }
        }
        throw new AssertionError("no token in the yard");
    }

    private void roll(int number) throws IOException {
        // dice_test sets the second player's roll to the given number, which keeps every turn
        // predictable.
        standIns.call("POST", "/game/ludo/" + ROOM + "/dice_test", secondToken, body("room_id", ROOM, "number", number));
    }

    private void move(String token, int sequence) throws IOException {
        // The move names the token and its target sequence, sent as a string.
        standIns.call("POST", "/game/ludo/" + ROOM + "/move", secondToken, body("token", token, "sequence", String.valueOf(sequence)));
    }

    private LudoGameView board() {
        Fragment play = screen("game_play");
        // Null until the play fragment has a view. The board itself comes from HookRoomHelper, not
        // from the fragment.
        return play == null || play.getView() == null ? null : HookRoomHelper.getRoomHelper().getGameView();
    }

    private TextView myDice() {
        // The user's seat is the visible seat whose name shows their nickname. Its dice view is
        // used both to roll and to tell whose turn it is.
        ViewGroup panel = board().getPanelView();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View seat = panel.getChildAt(i);
            TextView name = seat.findViewById(R.id.tv_ludo_name);
            if (seat.getVisibility() == View.VISIBLE && myNickname().equals(name.getText().toString())) {
                return seat.findViewById(R.id.tv_ludo_dice);
            }
        }
        throw new AssertionError("no seat of the user");
    }

    private List<LudoToken> movable() throws Exception {
        return tokens("movable");
    }

    /**
     * Reads a private List field of the board's LudoTokenView by name: "movable" for tokens that
     * may move now, "tokens" for every piece.
     */
    @SuppressWarnings("unchecked")
    private List<LudoToken> tokens(String field) throws Exception {
        Field tokens = LudoTokenView.class.getDeclaredField(field);
        tokens.setAccessible(true);
        return (List<LudoToken>) tokens.get(board().getTokenView());
    }

    /**
     * Looks up a piece by its token id, e.g. the user's id plus "_0", and fails if the board has
     * none.
     */
    private LudoToken token(String id) throws Exception {
        for (LudoToken token : tokens("tokens")) {
            if (token.getToken().equals(id)) {
                return token;
            }
        }
        throw new AssertionError("no token " + id);
    }

    private Fragment screen(String tag) {
        // Pending transactions run first, so a fragment just committed can already be found by its
        // tag.
        room.getSupportFragmentManager().executePendingTransactions();
        return room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String seatName(int seatId) {
        // Reads the name shown in a lobby seat, which is either a player name or the free-seat
        // text.
        View seat = screen("game_join").getView().findViewById(seatId);
        return ((TextView) seat.findViewById(R.id.tv_join_name)).getText().toString();
    }

    private static String myId() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
    }

    private static String myNickname() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
    }

    private JsonObject gameInfo() throws IOException {
        // Info is read with no token and no body, and gives status, current_throw_player,
        // current_move_player and pieces.
        return standIns.call("GET", "/game/ludo/" + ROOM + "/info", null, null).getAsJsonObject();
    }
}
