package com.solvora.stool;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.stool.beans.RoomGameInfo;
import com.solvora.stool.utils.ConfigManager;
import com.solvora.stool.utils.Utils;
import com.solvora.stool.views.GameView;
import com.solvora.utils.GuideFirstSpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import manage.HabibiModuleManager;

import static com.solvora.habibi.StandIns.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stool grab in game room 110008 between the app's user (a manager of the room) and other
 * players, who play through the game server as their clients would.
 */
@RunWith(RobolectricTestRunner.class)
public class StoolGameTest {
    private static final String ROOM = "110008";
    @Rule
    public final StandIns standIns = new StandIns();
    private final Gson gson = new Gson();
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    private final RoomGameInfo beforeEntry = new RoomGameInfo();

    @Before
    public void setUp() {
        MainActivity home = AppSession.launchToHome();
        // An earlier test's game is gone: the room's load on entry sets the game anew.
        ConfigManager.getInstance().setRoomGameInfo(beforeEntry);
        standIns.backend.appointManager(ROOM, Integer.parseInt(myId()));
        // This device has been in a room before: the room's games are set up on entry.
        GuideFirstSpManager.getInstance().isFirstEnterRoom();
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        Waits.until(() -> room.findViewById(R.id.room_game_entry).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void twoPlayersPlayAStoolGameFromCreateToResult() throws Exception {
        startGame(1);
        Waits.until(() -> stools().size() == 1 && avatarCount() == 2);

        stools().get(0).performClick();
        sitDown();

        Waits.until(() -> view("game_result") != null);
        assertEquals(room.getString(R.string.result_reward, 18), text(view("game_result"), R.id.tv_reward).trim());
        assertNull(view("game_play"));
    }

    @Test
    public void theFirstGrabWinsAStoolAndWhoSatNowhereLeaves() throws Exception {
        List<JsonObject> others = startGame(2);
        JsonObject third = others.get(1);
        int gameId = ConfigManager.getInstance().getRoomGameInfo().getId();
        Waits.until(() -> stools().size() == 2 && avatarCount() == 3);

        // The user's grab of a free stool seats them and ends their grabbing for the round.
        stool(1).performClick();
        sitDown();
        assertFalse(stool(2).hasOnClickListeners());

        // The third player takes the last stool: the second sat nowhere and is out of round 2.
        grab(third, gameId, 1, "2");
        Waits.until(() -> ConfigManager.getInstance().getRoomGameInfo().getRoundId() == 2 && stools().size() == 1 && avatarCount() == 2);

        // The third player is first to round 2's stool: the user's tap fails, and the screen
        // refreshes with the stool taken.
        grab(third, gameId, 2, "1");
        stool(1).performClick();
        Waits.until(() -> "Someone sits on this stool already".equals(ShadowToast.getTextOfLatestToast())
                && stools().size() == 1 && !stool(1).hasOnClickListeners());

        // The winner's name is cut to ten characters.
        Waits.until(() -> view("game_result") != null);
        assertEquals(room.getString(R.string.result_reward_ex, third.get("nickname").getAsString().substring(0, 10) + "…", 27),
                text(view("game_result"), R.id.tv_reward));
    }

    @Test
    public void aLobbyOfNoPlayersYetShowsFreeSeatsAndItsCancelOneToast() {
        // The room's load of its game on entry has come back, so it cannot land after the lobby.
        Waits.until(() -> ConfigManager.getInstance().getRoomGameInfo() != beforeEntry);
        standIns.backend.pushCustomMessage(ROOM, "10480001", body("extra", body("id", 1, "status", 1, "config", body("min_people", 2))));
        Waits.until(() -> view("game_join") != null);
        assertEquals(room.getString(R.string.game_seat_free), text(view("game_join").findViewById(R.id.join_1), R.id.tv_join_name));
        int toasts = ShadowToast.shownToastCount();
        standIns.backend.pushCustomMessage(ROOM, "10480005", new JsonObject());
        Waits.until(() -> view("game_join") == null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(room.getString(R.string.game_abandon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoundOfEightShowsTheEighthAvatar() throws Exception {
        startGame(7);
        // Nobody sits in round 1, so all eight go on to round 2.
        Waits.until(() -> ((ImageView) view("game_play").findViewById(R.id.iv_8)).getDrawable() != null);
    }

    @Test
    public void seatsOnOneCellInTheFirstPassGetAStoolEach() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        GameView gameView = new GameView(context);
        List<String> points = layout(gameView, "[{\"seat_id\":\"1\",\"user_id\":\"0\"},{\"seat_id\":\"13\",\"user_id\":\"0\"}]");
        assertNotNull(gameView.getStoolViewBySeatId(13));
        assertEquals(2, new HashSet<>(points).size());
    }

    @Test
    public void theSameGameRoundAndSeatsGiveTheSameLayoutOnTwoClients() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        String seats = "[{\"seat_id\":\"1\",\"user_id\":\"0\"},{\"seat_id\":\"2\",\"user_id\":\"0\"},"
                + "{\"seat_id\":\"3\",\"user_id\":\"0\"},{\"seat_id\":\"4\",\"user_id\":\"0\"}]";
        List<String> first = layout(new GameView(context), seats);
        assertEquals(first, layout(new GameView(context), seats));
        assertEquals(4, new HashSet<>(first).size());
    }

    /**
     * A client's stools for the seats of round 2 of game 7, as the play screen lays them out.
     */
    private List<String> layout(GameView gameView, String seats) {
        List<RoomGameInfo.SeatStatus> seatStatus = gson.fromJson(seats, new TypeToken<List<RoomGameInfo.SeatStatus>>() {}.getType());
        gameView.start(7 + Integer.parseInt(ROOM), 2, 1, seatStatus);
        List<String> points = new ArrayList<>();
        for (int i = 0; i < gameView.getChildCount(); i++) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gameView.getChildAt(i).getLayoutParams();
            points.add(params.leftMargin + "," + params.topMargin);
        }
        return points;
    }

    /**
     * The user creates a game of the first cost and joins it at once, the other players join, and
     * the user starts it; returns the others (with their "token").
     */
    private List<JsonObject> startGame(int count) throws IOException {
        room.findViewById(R.id.room_game_entry).performClick();
        Waits.until(() -> view("game_cost") != null);
        // The creator enters the game by the room's game info; others join once it has come back.
        String info = "GET /game/sofa/" + ROOM + "/info";
        long infos = standIns.count(info);
        view("game_cost").findViewById(R.id.tv_create).performClick();
        Waits.until(() -> view("game_join") != null && ConfigManager.getInstance().getRoomGameInfo().getPlayer().size() == 1);
        standIns.awaitAnswered(info, infos);
        List<JsonObject> others = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JsonObject other = standIns.signIn("device-" + i);
            standIns.call("POST", "/game/sofa/join", other.get("token").getAsString(),
                    body("room_id", Integer.parseInt(ROOM), "game_id", ConfigManager.getInstance().getRoomGameInfo().getId()));
            others.add(other);
        }
        Waits.until(() -> ConfigManager.getInstance().getRoomGameInfo().getPlayer().size() == count + 1);
        view("game_join").findViewById(R.id.tv_start).performClick();
        Waits.until(() -> view("game_join") == null && view("game_play") != null);
        return others;
    }

    /**
     * Runs the clock until the user's avatar has flown onto the stool.
     */
    private void sitDown() {
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return gameView().getChildCount() > stools().size();
        });
    }

    private void grab(JsonObject player, int gameId, int round, String seatId) throws IOException {
        JsonObject request = body("game_id", gameId, "round_id", round);
        request.addProperty("seat_id", seatId);
        standIns.call("POST", "/game/sofa/grab", player.get("token").getAsString(), request);
    }

    private View view(String tag) {
        room.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = room.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    private GameView gameView() {
        return view("game_play").findViewById(R.id.game_view);
    }

    private int avatarCount() {
        return ((ViewGroup) view("game_play").findViewById(R.id.avatars)).getChildCount();
    }

    private List<View> stools() {
        List<View> stools = new ArrayList<>();
        for (int i = 0; i < gameView().getChildCount(); i++) {
            if (gameView().getChildAt(i).getTag() instanceof RoomGameInfo.SeatStatus) {
                stools.add(gameView().getChildAt(i));
            }
        }
        return stools;
    }

    private View stool(int seatId) {
        return gameView().getStoolViewBySeatId(seatId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String myId() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
    }
}
