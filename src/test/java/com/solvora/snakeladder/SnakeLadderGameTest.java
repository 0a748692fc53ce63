/*
 * Drives the room screen through whole snake & ladder games under Robolectric, with the StandIns
 * rule answering the backend calls and a second signed-in player calling the game endpoints
 * directly. An IM listener joined in setUp collects the data of custom messages with one event
 * code into wins. The play loop alternates between the user's roll button and the second player's
 * roll call until such a message arrives, and its winner is then checked on the result and rank
 * screens. The other tests push lobby messages and check the toast, or check that a rank call made
 * for the room goes unheard once the room is destroyed.
 */
package com.solvora.snakeladder;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.snakeladder.httpservice.SnakeLadderService;
import com.solvora.snakeladder.beans.RoomGameInfo;
import com.solvora.snakeladder.utils.ConfigManager;
import com.solvora.snakeladder.views.GameView;
import com.solvora.utils.GuideFirstSpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import manage.HabibiModuleManager;
import standin.im.ImServer;

import static com.solvora.habibi.StandIns.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Snake & ladder in game room 110007 between the app's user (a manager of the room) and a second
 * player, who rolls through the game server as their client would.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeLadderGameTest {
    /**
     * The same room appears as a literal integer in the join body, so both must change together.
     */
    private static final String ROOM = "110007";
    @Rule
    public final StandIns standIns = new StandIns();
    private final Gson gson = new Gson();
    /**
     * The IM listener adds to this while the test loop reads it; the synchronized list allows the
     * two to run on different threads.
     */
    private final List<JsonObject> wins = Collections.synchronizedList(new ArrayList<JsonObject>());
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    /**
     * A sentinel held by identity: a game info that is no longer this object shows that the room's
     * load on entry has come back.
     */
    private final RoomGameInfo beforeEntry = new RoomGameInfo();

    @Before
    public void setUp() {
        MainActivity home = AppSession.launchToHome();
        // An earlier test's game is gone: the room's load on entry sets the game anew.
        ConfigManager.getInstance().setRoomGameInfo(beforeEntry);
        // The role is set before enterRoom, so the room is entered with the user already a
        // manager.
        standIns.backend.appointManager(ROOM, Integer.parseInt(myId()));
        GuideFirstSpManager.getInstance().isFirstEnterRoom();
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        // Each packet's "data" is itself a JSON string, and so is the custom message's "data", so
        // each is parsed a second time; messages without an event_code are skipped.
        ImServer.getInstance().joinRoom(ROOM, (roomId, packet) -> {
            JsonObject custom = gson.fromJson(gson.fromJson(packet, JsonObject.class).get("data").getAsString(), JsonObject.class);
            if (custom.has("event_code") && "10470009".equals(custom.get("event_code").getAsString())) {
                wins.add(gson.fromJson(custom.get("data").getAsString(), JsonObject.class));
            }
        });
        // Every test starts from the game entry shown on the room screen.
        Waits.until(() -> room.findViewById(R.id.room_game_entry).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        // The room may already be destroyed, for example after heardAfterDestroy has used the
        // controller; the check avoids destroying it twice.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void twoPlayersPlayFromCreateToResult() throws Exception {
        room.findViewById(R.id.room_game_entry).performClick();
        Waits.until(() -> view("game_cost") != null);
        // The creator enters the game by the room's game info; others join once it has come back.
        String info = "GET /game/snake/" + ROOM + "/info";
        // Counted before the click, so the wait below is tied to an info call after the create and
        // not to earlier ones.
        long infos = standIns.count(info);
        view("game_cost").findViewById(R.id.tv_create).performClick();
        // The lobby is up once the user's nickname fills seat 1.
        Waits.until(() -> view("game_join") != null && myNickname().equals(seatName(R.id.join_1)));
        standIns.awaitAnswered(info, infos);
        view("game_join").findViewById(R.id.tv_rules).performClick();
        Waits.until(() -> view("game_rule") != null);
        assertEquals(room.getString(R.string.snakeladder_rule_detail), text(view("game_rule"), R.id.tv_rule_detail));
        view("game_rule").findViewById(R.id.iv_close).performClick();

        // The second player signs in as another device; its token authorises its own join and roll
        // calls.
        JsonObject second = standIns.signIn("second-device");
        String token = second.get("token").getAsString();
        // Read from the game info that the lobby has set, so the second player joins the user's
        // game.
        int gameId = ConfigManager.getInstance().getRoomGameInfo().getId();
        standIns.call("POST", "/game/snake/join", token, body("room_id", 110007, "game_id", gameId));
        Waits.until(() -> second.get("nickname").getAsString().equals(seatName(R.id.join_2)));
        // The amount shown as x18 matches the 18 asserted in the result's reward text.
        assertEquals("x18", text(view("game_join"), R.id.tv_amount));
        view("game_join").findViewById(R.id.tv_start).performClick();
        Waits.until(() -> view("game_join") == null && view("game_play") != null);

        // Whoever's turn it is rolls, the user on the roll button once the board has caught up
        // with every move; then the pieces stand where the game server has them. The dice are
        // seeded, so that the game ends within the rolls allowed each run.
        standIns.backend.dice = new Random(1);
        // rolled holds the last step the second player rolled, so a step still reported as current
        // by info is not rolled twice.
        String rolled = null;
        int myRolls = 0;
        // The loop ends when the listener has collected its first message.
        while (wins.isEmpty()) {
            JsonObject game = info();
            View rollButton = view("game_play").findViewById(R.id.tv_roll);
            // While the roll button shows, it must be the user's turn, and seats 0 and 1 on the
            // board must match the server's positions for the user and the second player.
            if (rollButton.isShown()) {
                assertEquals(myId(), game.get("current_player").getAsString());
                assertEquals(position(game, myId()), board().getPiecePostion(0));
                assertEquals(position(game, second.get("id").getAsString()), board().getPiecePostion(1));
                rollButton.performClick();
                myRolls++;
                Waits.untilPlayed(() -> !rollButton.isShown());
            } else if (second.get("id").equals(game.get("current_player")) && !game.get("next_step_uniqid").getAsString().equals(rolled)) {
                rolled = game.get("next_step_uniqid").getAsString();
                standIns.call("POST", "/game/snake/" + rolled + "/roll", token, new JsonObject());
            }
            // Advancing the main looper by 100 ms lets board moves play; the short sleep gives
            // other threads time between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
            // Only the user's rolls are counted; the message's 200 stands for both players' rolls
            // at 100 each.
            assertTrue("no winner in 200 rolls", myRolls < 100);
        }

        // The result shows once the last move has been played.
        Waits.untilPlayed(() -> view("game_result") != null);
        assertTrue(view("game_play") == null);
        // The winner is taken from the first collected message's data.
        String winner = wins.get(0).getAsJsonObject("winner").get("nickname").getAsString();
        assertEquals(winner, text(view("game_result"), R.id.tv_name));
        // The reward line names the winner only when the winner is someone other than the user.
        String reward = winner.equals(myNickname()) ? room.getString(R.string.result_reward, 18)
                : room.getString(R.string.result_reward_ex, winner, 18);
        assertEquals(reward, text(view("game_result"), R.id.tv_reward));

        // The win counts in the game's ranking, which the next cost picker's rank icon opens.
        view("game_result").findViewById(R.id.ll_main).performClick();
        room.findViewById(R.id.room_game_entry).performClick();
        Waits.until(() -> view("game_cost") != null);
        view("game_cost").findViewById(R.id.iv_rank).performClick();
        Waits.until(() -> view("game_rank") != null);
        // Expects one ranking line, with the winner in first place and a count of 1.
        assertEquals(room.getString(R.string.game_rank_line, 1, winner, 1), text(view("game_rank"), R.id.tv_rule_detail));
    }

    @Test
    public void aLobbyOfNoPlayersYetShowsFreeSeatsAndItsCancelOneToast() {
        // The room's load of its game on entry has come back, so it cannot land after the lobby.
        Waits.until(() -> ConfigManager.getInstance().getRoomGameInfo() != beforeEntry);
        // A lobby message for game 1 with a minimum of two players and nobody seated yet.
        standIns.backend.pushCustomMessage(ROOM, "10470001", body("extra", body("id", 1, "status", 1, "config", body("min_people", 2))));
        Waits.until(() -> view("game_join") != null);
        assertEquals(room.getString(R.string.game_seat_free), seatName(R.id.join_1));
        // Taken before the cancel message, so exactly one new toast can be asserted.
        int toasts = ShadowToast.shownToastCount();
        standIns.backend.pushCustomMessage(ROOM, "10470005", new JsonObject());
        Waits.until(() -> view("game_join") == null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(room.getString(R.string.game_abandon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallOfTheRoomEndsWhenTheRoomCloses() {
        // The rank call's subscriber is tied to the room; once the controller has destroyed the
        // room, it is expected to hear nothing.
        assertFalse(standIns.<RankInfo>heardAfterDestroy("GET /game/snake/rank",
                subscriber -> SnakeLadderService.getInstance().getRankInfo(room, subscriber), controller));
    }

    private JsonObject info() throws IOException {
        // Reads the server's state of the room's game without a token, giving the current player,
        // positions and next step.
        return standIns.call("GET", "/game/snake/" + ROOM + "/info", null, null).getAsJsonObject();
    }

    private static int position(JsonObject game, String userId) {
        for (JsonElement position : game.getAsJsonArray("player_positions")) {
            if (userId.equals(position.getAsJsonObject().get("user_id").getAsString())) {
                return position.getAsJsonObject().get("position").getAsInt();
            }
        }
        // A missing piece fails the test instead of falling back to a default position.
        throw new AssertionError("no piece of " + userId);
    }

    private GameView board() {
        return view("game_play").findViewById(R.id.snakeladder_game_view);
    }

    private View view(String tag) {
        // Runs pending fragment commits first; otherwise a fragment just added would not be found
        // by its tag yet.
        room.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = room.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when the fragment is absent or has no view yet, which the wait conditions rely on.
        return fragment == null ? null : fragment.getView();
    }

    private String seatName(int seatId) {
        // Needs the join fragment to be showing; otherwise view returns null and this throws.
        return text(view("game_join").findViewById(seatId), R.id.tv_join_name);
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
}
