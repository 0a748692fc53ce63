package com.solvora.pkclipdoll;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.pkclipdoll.beans.RoomGameInfo;
import com.solvora.pkclipdoll.utils.ConfigManager;
import com.solvora.pkclipdoll.utils.DollsManager;
import com.solvora.pkclipdoll.utils.Utils;
import com.solvora.pkclipdoll.views.GameView;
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

import manage.HabibiModuleManager;
import standin.im.ImServer;

import static com.solvora.habibi.StandIns.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PK clip doll in game room 110006 between the app's user (a manager of the room, seat 0, the
 * left claw) and a second player (seat 1, the right claw), whose client's messages are played
 * here through the game server and the room IM.
 */
@RunWith(RobolectricTestRunner.class)
public class PKClipDollGameTest {
    private static final String ROOM = "110006";
    @Rule
    public final StandIns standIns = new StandIns();
    private final Gson gson = new Gson();
    private final List<JsonObject> actions = Collections.synchronizedList(new ArrayList<JsonObject>());
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    private final RoomGameInfo beforeEntry = new RoomGameInfo();
    private String secondId;

    @Before
    public void setUp() {
        MainActivity home = AppSession.launchToHome();
        // An earlier test's game is gone: the room's load on entry sets the game anew.
        ConfigManager.getInstance().setRoomGameInfo(beforeEntry);
        standIns.backend.appointManager(ROOM, Integer.parseInt(myId()));
        GuideFirstSpManager.getInstance().isFirstEnterRoom();
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        ImServer.getInstance().joinRoom(ROOM, (roomId, packet) -> {
            JsonObject custom = gson.fromJson(gson.fromJson(packet, JsonObject.class).get("data").getAsString(), JsonObject.class);
            if (custom.has("event_code") && custom.get("event_code").getAsString().startsWith(Utils.MSG_PK_CLIP_DOLL_LOCAL_PRE)) {
                actions.add(gson.fromJson(custom.get("data").getAsString(), JsonObject.class));
            }
        });
        Waits.until(() -> room.findViewById(R.id.room_game_entry).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The user creates a game from the room's entry, a second player joins and the user starts it.
     */
    private void startWithSecondPlayer() throws IOException {
        room.findViewById(R.id.room_game_entry).performClick();
        Waits.until(() -> view("game_cost") != null);
        // The creator enters the game by the room's game info; others join once it has come back.
        String info = "GET /game/pk/" + ROOM + "/info";
        long infos = standIns.count(info);
        view("game_cost").findViewById(R.id.tv_create).performClick();
        Waits.until(() -> view("game_join") != null);
        standIns.awaitAnswered(info, infos);
        JsonObject second = standIns.signIn("second-device");
        secondId = second.get("id").getAsString();
        int gameId = ConfigManager.getInstance().getRoomGameInfo().getId();
        standIns.call("POST", "/game/pk/join", second.get("token").getAsString(), body("room_id", 110006, "game_id", gameId));
        Waits.until(() -> second.get("nickname").getAsString().equals(
                text(view("game_join").findViewById(R.id.join_2), R.id.tv_join_name)));
        view("game_join").findViewById(R.id.tv_start).performClick();
    }

    @Test
    public void aLobbyOfNoPlayersYetShowsFreeSeatsAndItsCancelOneToast() {
        // The room's load of its game on entry has come back, so it cannot land after the lobby.
        Waits.until(() -> ConfigManager.getInstance().getRoomGameInfo() != beforeEntry);
        standIns.backend.pushCustomMessage(ROOM, Utils.MSG_PK_CLIP_DOLL_CREATE, body("extra", body("id", 1, "status", 1, "config", body("min_people", 2))));
        Waits.until(() -> view("game_join") != null);
        assertEquals(room.getString(R.string.game_seat_free), text(view("game_join").findViewById(R.id.join_1), R.id.tv_join_name));
        int toasts = ShadowToast.shownToastCount();
        standIns.backend.pushCustomMessage(ROOM, Utils.MSG_PK_CLIP_DOLL_CANCLE, new JsonObject());
        Waits.until(() -> view("game_join") == null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(room.getString(R.string.game_abandon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoPlayersClipAndPkFromCreateToResult() throws Exception {
        startWithSecondPlayer();
        Waits.until(() -> view("game_play") != null && DollsManager.getInstance().isHasInit());
        GameView field = view("game_play").findViewById(R.id.pkclipdoll_game_view);
        assertEquals(List.of(1, 3, 4, 5, 6, 7, 8, 9, 10), shownDolls());

        // The second player's claw goes out on the user's field as their message says.
        push(Utils.MSG_PK_CLIP_DOLL_SCRETCH, body("seat", 1, "angle", 0));
        Waits.until(() -> !field.isIdle(1));

        // The user's claw goes out straight and closes on the large ore (doll 1) before it.
        while (Math.abs(field.getSwingAngle()) > 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        field.performClick();
        Waits.untilPlayed(() -> field.isPulling(0));
        assertEquals(1, field.getDoll(0).getId());
        Waits.until(() -> action(Utils.MSG_PK_CLIP_DOLL_CLIPPING_BEGIN) != null);
        assertEquals(1, action(Utils.MSG_PK_CLIP_DOLL_CLIPPING_BEGIN).get("doll_id").getAsInt());

        // The second's claw reaches it too: a PK, which the user (the first claw) begins; at most
        // ten taps a second count, and the more taps take the doll.
        push(Utils.MSG_PK_CLIP_DOLL_CONFIRM_PK, body("seat", 1, "doll_id", 1, "other_seat", 0));
        Waits.until(() -> action(Utils.MSG_PK_CLIP_DOLL_BEGIN_PK) != null);
        View pkButton = view("game_play").findViewById(R.id.tv_pk_click);
        assertTrue(pkButton.isShown());
        for (int i = 0; i < 15; i++) {
            pkButton.performClick();
        }
        push(Utils.MSG_PK_CLIP_DOLL_PROGRESS_PK, body("seat", 1, "count", 4));
        Waits.until(() -> pkTaps() == 10);
        Waits.untilPlayed(() -> action(Utils.MSG_PK_CLIP_DOLL_FINISH_PK) != null);
        assertEquals(0, action(Utils.MSG_PK_CLIP_DOLL_FINISH_PK).get("seat").getAsInt());
        assertFalse(pkButton.isShown());

        // The ore comes home: it is reported and scores; the small ore under it shows 2 s later.
        Waits.untilPlayed(() -> standIns.count("POST /game/pk/report") == 1);
        Waits.untilPlayed(() -> action(Utils.MSG_PK_CLIP_DOLL_SCORE) != null);
        assertEquals(100, action(Utils.MSG_PK_CLIP_DOLL_SCORE).get("count").getAsInt());
        assertEquals("[1]", info().get("clawed_doll_id").toString());
        assertFalse(shownDolls().contains(2));
        Waits.untilPlayed(() -> shownDolls().contains(2));
        assertEquals(DollsManager.getInstance().getDollById(1).getClipTime() + 2000, DollsManager.getInstance().getDollById(2).getShowTime());

        // The game server's end and winner bring the result.
        standIns.backend.pushCustomMessage(ROOM, Utils.MSG_PK_CLIP_DOLL_END, new JsonObject());
        JsonObject winner = gson.fromJson(gson.toJson(ConfigManager.getInstance().getRoomGameInfo().getPlayer().get(0)), JsonObject.class);
        standIns.backend.pushCustomMessage(ROOM, Utils.MSG_PK_CLIP_DOLL_WIN, body("winner", winner, "extra", body("pay_type", 0)));
        Waits.until(() -> view("game_result") != null);
        assertTrue(view("game_play") == null);
        assertEquals(winner.get("nickname").getAsString(), text(view("game_result"), R.id.tv_name));
        assertEquals(room.getString(R.string.result_reward, 18), text(view("game_result"), R.id.tv_reward));
    }

    @Test
    public void rankIconShowsTheWinnerOfAnEndedGame() throws Exception {
        // Nobody catches a doll: when the time is up, the first seat (the user) wins.
        standIns.backend.pkGameTimeout = 1;
        startWithSecondPlayer();
        Waits.until(() -> view("game_result") != null);
        view("game_result").findViewById(R.id.ll_main).performClick();
        room.findViewById(R.id.room_game_entry).performClick();
        Waits.until(() -> view("game_cost") != null);
        view("game_cost").findViewById(R.id.iv_rank).performClick();
        Waits.until(() -> view("game_rank") != null);
        String myName = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        assertEquals(room.getString(R.string.game_rank_line, 1, myName, 1), text(view("game_rank"), R.id.tv_rule_detail));
    }

    private int pkTaps() {
        int taps = 0;
        synchronized (actions) {
            for (JsonObject action : actions) {
                if (Utils.MSG_PK_CLIP_DOLL_PROGRESS_PK.equals(action.get("action").getAsString()) && myId().equals(action.get("user_id").getAsString())) {
                    taps = action.get("count").getAsInt();
                }
            }
        }
        return taps;
    }

    /**
     * The user's last action of the kind, or null.
     */
    private JsonObject action(String kind) {
        JsonObject last = null;
        synchronized (actions) {
            for (JsonObject action : actions) {
                if (kind.equals(action.get("action").getAsString()) && myId().equals(action.get("user_id").getAsString())) {
                    last = action;
                }
            }
        }
        return last;
    }

    /**
     * A message of the second player's client.
     */
    private void push(String kind, JsonObject action) {
        action.addProperty("action", kind);
        action.addProperty("user_id", secondId);
        standIns.backend.pushCustomMessage(ROOM, kind, action);
    }

    private static List<Integer> shownDolls() {
        List<Integer> ids = new ArrayList<>();
        for (com.solvora.pkclipdoll.beans.Doll doll : DollsManager.getInstance().getShowDolls()) {
            ids.add(doll.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    private JsonObject info() throws IOException {
        return standIns.call("GET", "/game/pk/" + ROOM + "/info", null, null).getAsJsonObject();
    }

    private View view(String tag) {
        room.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = room.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String myId() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
    }
}
