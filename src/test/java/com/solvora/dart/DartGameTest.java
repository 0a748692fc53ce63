/*
 * Plays darts in room 110009 from the app's side, while a second signed-in device acts through
 * server calls and pushed room messages. setUp makes the user a manager, enters the room and
 * subscribes through ImServer, keeping every custom message with an event_code in roomMessages.
 * throwOf reads the user's own throws back from that list. screen, gameView and dartsOnBoard look
 * up the current game fragment by tag and the board's dart map, while gameInfo reads the server's
 * game state. Both tests call createGame first and work from the lobby it returns.
 */
package com.solvora.dart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.dart.beans.DartLog;
import com.solvora.dart.beans.PlayerInfo;
import com.solvora.dart.utils.ConfigManager;
import com.solvora.dart.utils.Utils;
import com.solvora.dart.views.GameView;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.utils.GuideFirstSpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import manage.HabibiModuleManager;
import standin.im.ImServer;

import static com.solvora.habibi.StandIns.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Darts in game room 110009 between the app's user (a manager of the room) and a second player,
 * played here through the game server and the room IM as their client would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawingSurfaceView.class)
public class DartGameTest {
    private static final String ROOM = "110009";
    @Rule
    public final StandIns standIns = new StandIns();
    private final Gson gson = new Gson();
    /**
     * Filled by the IM callback and read by throwOf, which holds the list's lock while iterating
     * over it.
     */
    private final List<JsonObject> roomMessages = Collections.synchronizedList(new ArrayList<JsonObject>());
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    private View entry;

    @Before
    public void setUp() {
        MainActivity home = AppSession.launchToHome();
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        // The user is appointed manager before entering, so the room loads with that role.
        standIns.backend.appointManager(ROOM, Integer.parseInt(me));
        // This device has been in a room before: the room's games are set up on entry.
        GuideFirstSpManager.getInstance().isFirstEnterRoom();
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        // The packet's data field is itself a JSON string, so it is parsed twice; messages without
        // an event_code are dropped.
        ImServer.getInstance().joinRoom(ROOM, (roomId, packet) -> {
            JsonObject custom = gson.fromJson(gson.fromJson(packet, JsonObject.class).get("data").getAsString(), JsonObject.class);
            if (custom.has("event_code")) {
                roomMessages.add(custom);
            }
        });
        entry = room.findViewById(R.id.room_game_entry);
        Waits.until(() -> entry.getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void twoPlayersPlayDartsFromCreateToResult() throws Exception {
        View lobby = createGame();
        assertEquals(myNickname(), seatName(lobby, R.id.join_1));
        // The pot reads x9 with one seat taken and x18 once the second player joins.
        assertEquals("x9", text(lobby, R.id.tv_amount));

        JsonObject second = standIns.signIn("second-device");
        String secondId = second.get("id").getAsString();
        String token = second.get("token").getAsString();
        int gameId = ConfigManager.getInstance().getRoomGameInfo().getId();
        // The second device joins through the server with its own token, using the game id from
        // the app's config so both sides share one game.
        standIns.call("POST", "/game/dart/join", token, body("room_id", 110009, "game_id", gameId));
        Waits.until(() -> second.get("nickname").getAsString().equals(seatName(lobby, R.id.join_2)));
        assertEquals("x18", text(lobby, R.id.tv_amount));

        lobby.findViewById(R.id.tv_start).performClick();
        // Starting replaces the lobby with the play fragment; the wait holds until the board's
        // GameView exists.
        Waits.until(() -> screen("game_join") == null && gameView() != null);

        // Round 1: the user's throw scores by where the board stopped.
        gameView().performClick();
        Waits.until(() -> throwOf(myId(), 0) != null);
        JsonObject mine = throwOf(myId(), 0);
        // A hit's score must equal Utils.getScore of its reported angle, with a multiplier from 1
        // to 3.
        assertEquals(Utils.getScore(mine.get("angle").getAsInt()), mine.get("score").getAsInt());
        assertTrue(mine.get("multiplier").getAsInt() >= 1 && mine.get("multiplier").getAsInt() <= 3);
        Waits.until(() -> secondId.equals(gameInfo().get("current_player").getAsString()));

        // The second player's throw lands at its angle on the user's board.
        playRemote(token, secondId, gameId, 137, 3, 2);
        Waits.until(() -> dartsOnBoard().containsKey(137) && player(secondId).getScore() == 6);

        // Their client's refresh puts a dart every 10°: the user's next dart hits one and bounces.
        Waits.until(() -> room.findViewById(R.id.tv_tip).isShown());
        JsonObject refreshed = gameInfo();
        JsonArray darts = refreshed.getAsJsonArray("dart_logs");
        // Adds 36 darts, at 0, 10, … 350 degrees, so every angle the user's dart can land on has
        // one within 10 degrees.
        for (int angle = 0; angle < 360; angle += 10) {
            darts.add(body("angle", angle, "user_id", secondId));
        }
        standIns.backend.pushCustomMessage(ROOM, Utils.DART_REFRESH_MSG, body("roomGameInfo", refreshed));
        Waits.until(() -> dartsOnBoard().size() >= 36);
        gameView().performClick();
        Waits.until(() -> throwOf(myId(), 1) != null);
        JsonObject bounced = throwOf(myId(), 1);
        // A bounced dart is reported with score 0 and multiplier 0.
        assertEquals(0, bounced.get("score").getAsInt());
        assertEquals(0, bounced.get("multiplier").getAsInt());
        Waits.until(() -> secondId.equals(gameInfo().get("current_player").getAsString()));

        // The last report ends the game: the higher total (6 + 15 against at most 15) wins.
        playRemote(token, secondId, gameId, 185, 5, 3);
        Waits.until(() -> screen("game_result") != null && screen("game_result").getView() != null);
        View card = screen("game_result").getView();
        assertEquals(second.get("nickname").getAsString(), text(card, R.id.tv_name));
        assertEquals("21", text(card, R.id.tv_score));
        // The play fragment is gone once the result is shown.
        assertTrue(screen("game_play") == null);
    }

    @Test
    public void lobbyShowsTheRulesFollowsAnExitAndClosesOnCancel() throws Exception {
        View lobby = createGame();
        ViewGroup top = lobby.findViewById(R.id.game_top_view);
        top.findViewById(R.id.tv_rules).performClick();
        Waits.until(() -> screen("game_rule") != null && screen("game_rule").getView() != null);
        View rules = screen("game_rule").getView();
        assertEquals(room.getString(R.string.dart_rule_detail), text(rules, R.id.tv_rule_detail));
        rules.findViewById(R.id.iv_close).performClick();
        Waits.until(() -> screen("game_rule") == null);

        JsonObject second = standIns.signIn("second-device");
        String token = second.get("token").getAsString();
        int gameId = ConfigManager.getInstance().getRoomGameInfo().getId();
        standIns.call("POST", "/game/dart/join", token, body("room_id", 110009, "game_id", gameId));
        Waits.until(() -> second.get("nickname").getAsString().equals(seatName(lobby, R.id.join_2)));
        // Exiting through the server frees seat 2, so it shows the game_seat_free text again.
        standIns.call("POST", "/game/dart/exit", token, body("game_id", gameId));
        Waits.until(() -> room.getString(R.string.game_seat_free).equals(seatName(lobby, R.id.join_2)));

        // The toast count is taken before closing, so exactly one new toast must follow the close.
        int toasts = ShadowToast.shownToastCount();
        top.findViewById(R.id.iv_close).performClick();
        Waits.until(() -> screen("game_join") == null && entry.getVisibility() == View.GONE);
        // Closing the lobby sends exactly one cancel request.
        assertEquals(1, standIns.count("POST /game/dart/cancel"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(room.getString(R.string.game_abandon), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The user creates a game of the first cost and joins it at once; returns the lobby.
     */
    private View createGame() {
        entry.performClick();
        Waits.until(() -> screen("game_cost") != null && screen("game_cost").getView() != null);
        // The creator enters the game by the room's game info; others join once it has come back.
        String info = "GET /game/dart/" + ROOM + "/info";
        // Counting info requests before the click lets awaitAnswered wait for one made after it.
        long infos = standIns.count(info);
        screen("game_cost").getView().findViewById(R.id.tv_create).performClick();
        Waits.until(() -> screen("game_cost") == null && screen("game_join") != null && screen("game_join").getView() != null
                && myNickname().equals(seatName(screen("game_join").getView(), R.id.join_1)));
        standIns.awaitAnswered(info, infos);
        return screen("game_join").getView();
    }

    private void playRemote(String token, String userId, int gameId, int angle, int score, int multiplier) throws IOException {
        // The throw reaches the room as a pushed message and the server as a report, both with the
        // same angle, score and multiplier.
        JsonObject dart = body("user_id", userId, "score", score, "multiplier", multiplier);
        dart.addProperty("angle", angle);
        standIns.backend.pushCustomMessage(ROOM, Utils.DART_THROW_MSG, dart);
        JsonObject report = body("game_id", gameId, "score", score);
        report.addProperty("multiplier", multiplier);
        report.addProperty("angle", angle);
        standIns.call("POST", "/game/dart/report", token, report);
    }

    /**
     * The n-th throw the user's client sent to the room, or null.
     */
    private JsonObject throwOf(String userId, int n) {
        List<JsonObject> throwsOfUser = new ArrayList<>();
        synchronized (roomMessages) {
            for (JsonObject message : roomMessages) {
                JsonObject dart = gson.fromJson(message.get("data").getAsString(), JsonObject.class);
                if (Utils.DART_THROW_MSG.equals(message.get("event_code").getAsString()) && userId.equals(dart.get("user_id").getAsString())) {
                    throwsOfUser.add(dart);
                }
            }
        }
        // Returns null while fewer than n + 1 throws have arrived, which the Waits.until loops
        // rely on.
        return throwsOfUser.size() > n ? throwsOfUser.get(n) : null;
    }

    private Fragment screen(String tag) {
        // Pending transactions run first, so a fragment just committed is found and one just
        // removed is not.
        room.getSupportFragmentManager().executePendingTransactions();
        return room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private GameView gameView() {
        Fragment play = screen("game_play");
        if (play == null || play.getView() == null) {
            return null;
        }
        ViewGroup board = play.getView().findViewById(R.id.fl_game);
        // Null until the board holds a child; that first child is taken to be the GameView.
        return board.getChildCount() > 0 ? (GameView) board.getChildAt(0) : null;
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, DartLog> dartsOnBoard() throws Exception {
        // Reads GameView's private dartLogs field by reflection; it is keyed by angle, as
        // containsKey(137) above relies on, and breaks if the field is renamed.
        Field darts = GameView.class.getDeclaredField("dartLogs");
        darts.setAccessible(true);
        return (Map<Integer, DartLog>) darts.get(gameView());
    }

    private static PlayerInfo player(String userId) {
        for (PlayerInfo player : ConfigManager.getInstance().getRoomGameInfo().getPlayers()) {
            if (userId.equals(player.getId())) {
                return player;
            }
        }
        // Throws when no player has the id, rather than returning null.
        throw new AssertionError("no player " + userId);
    }

    private static String seatName(View lobby, int seatId) {
        return text(lobby.findViewById(seatId), R.id.tv_join_name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String myId() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
    }

    private static String myNickname() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
    }

    private JsonObject gameInfo() throws IOException {
        // Sent with no token and no body.
        return standIns.call("GET", "/game/dart/" + ROOM + "/info", null, null).getAsJsonObject();
    }
}
