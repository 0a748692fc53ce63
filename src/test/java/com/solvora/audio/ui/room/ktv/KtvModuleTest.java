/*
 * Tests KTV in a room where the user is seated. It covers the start prompt opened from the room's
 * KTV view and the singer's KtvDialog, whose lyrics advance with playback. It also checks the
 * start, progress and end commands that dialog sends to the room, and a listener's dialog driven
 * by those same commands replayed as user 4242. tearDown leaves the room and also resets the
 * RxJava hooks, because one test swaps the computation scheduler for a TestScheduler. The last
 * test feeds volume reports to the engine handler and checks the muted ids.
 */
package com.solvora.audio.ui.room.ktv;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.callback.RoomCallbacks;
import com.solvora.audio.ui.room.ktv.dialog.KtvStartDialog;
import com.solvora.audio.ui.room.ktv.main.model.KtvModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.habibi.SeatedRoom;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.agora.rtc2.IRtcEngineEventHandler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.im.ImPackets;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * KTV in the voice room: the start prompt, the singer's lyrics dialog and its commands to the
 * room, the listeners' lyrics that follow them.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvModuleTest {
    /**
     * The song's second lyric line, reached about a second after the start.
     */
    private static final String SECOND_LINE = "The lights are low, the room is warm";
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> room;

    @Before
    public void setUp() {
        room = SeatedRoom.enter();
    }

    @After
    public void tearDown() {
        SeatedRoom.leave(room);
        RxJavaHooks.reset();
    }

    /**
     * Returns null until the fragment is both added and has a view, so waits can poll it.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        Fragment fragment = room.get().getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment != null && fragment.getView() != null ? type.cast(fragment) : null;
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Runs posted main-thread work after the click, so its effects can be read at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lyrics(KtvDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.lrc_view)).getText().toString();
    }

    /**
     * The KTV commands sent to the room so far.
     */
    private static List<JsonObject> ktvCommands() {
        List<JsonObject> commands = new ArrayList<>();
        for (String packet : ImServer.getInstance().history(SeatedRoom.ROOM)) {
            JsonObject json = JsonParser.parseString(packet).getAsJsonObject();
            if ("cmd".equals(json.get("kind").getAsString())) {
                // data is itself a JSON string inside the packet, so it is parsed a second time.
                JsonObject data = JsonParser.parseString(json.get("data").getAsString()).getAsJsonObject();
                if (data.has("ktv_event")) {
                    commands.add(data);
                }
            }
        }
        return commands;
    }

    @Test
    public void singersProgressMovesAListenersLyrics() throws Exception {
        room.get().findViewById(R.id.room_ktv_view).performClick();
        Waits.until(() -> shown(KtvStartDialog.class) != null);
        click(shown(KtvStartDialog.class), R.id.btn_start);
        Waits.until(() -> shown(KtvDialog.class) != null);
        KtvDialog singer = shown(KtvDialog.class);

        click(singer, R.id.btn_start);
        String me = String.valueOf(RoomModel.getInstance().getUserId());
        // Starting the song makes the current user the singer.
        assertEquals(me, KtvModel.getInstance().getSingerId());
        // The real sleep lets wall-clock playback time pass. The looper is then advanced two
        // seconds, which brings the lyrics to the second line.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SECOND_LINE, lyrics(singer));

        // Of the three commands, start is first and progress is third, with at least 1000 ms of
        // progress.
        Waits.until(() -> ktvCommands().size() == 3);
        List<JsonObject> sent = ktvCommands();
        assertEquals("start", sent.get(0).get("ktv_event").getAsString());
        assertEquals("progress", sent.get(2).get("ktv_event").getAsString());
        assertTrue(sent.get(2).get("progress").getAsInt() >= 1000);

        // The engine reports the end of the 12 s accompaniment: the song ends.
        ARManager.getInstance().setAudioPosition(11_900);
        Waits.until(() -> ktvCommands().size() == 4 && KtvModel.getInstance().getSingerId() == null);
        assertEquals("end", ktvCommands().get(3).get("ktv_event").getAsString());
        assertEquals("Habibi Nights", lyrics(singer));
        click(singer, R.id.btn_close);
        Waits.until(() -> shown(KtvDialog.class) == null);

        // The same commands from another singer: this user now listens.
        sendAs4242(sent.get(0));
        Waits.until(() -> shown(KtvDialog.class) != null && "4242".equals(KtvModel.getInstance().getSingerId()));
        KtvDialog listener = shown(KtvDialog.class);
        assertEquals(View.GONE, listener.getView().findViewById(R.id.btn_start).getVisibility());
        // The recorded progress of at least 1000 ms moves the listener's lyrics to the second
        // line, with the looper advanced 300 ms per poll.
        sendAs4242(sent.get(2));
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return SECOND_LINE.equals(lyrics(listener));
        });

        // Replaying the end command closes the listener's dialog and clears the singer.
        sendAs4242(ktvCommands().get(3));
        Waits.until(() -> shown(KtvDialog.class) == null && KtvModel.getInstance().getSingerId() == null);
    }

    private static void sendAs4242(JsonObject command) {
        // Overwrites user_id on the object passed in, so the recorded command itself is changed.
        command.addProperty("user_id", "4242");
        ImServer.getInstance().sendRoomPacket(SeatedRoom.ROOM, ImPackets.cmd(command.toString()));
    }

    @Test
    public void startPromptRejectsTheSongAfter15Seconds() {
        TestScheduler clock = new TestScheduler();
        // Work on the computation scheduler now runs only when the test clock is advanced by hand.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        room.get().findViewById(R.id.room_ktv_view).performClick();
        Waits.until(() -> shown(KtvStartDialog.class) != null);
        TextView countdown = shown(KtvStartDialog.class).getView().findViewById(R.id.tv_countdown);
        assertEquals("Your turn to sing! Start within 15 s.", countdown.getText().toString());

        // After 14 s the countdown reads 1 s. One more second skips the song: the prompt closes, a
        // toast shows, no singer is set and no command is sent.
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your turn to sing! Start within 1 s.", countdown.getText().toString());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Waits.until(() -> shown(KtvStartDialog.class) == null);
        assertEquals("You did not start in time: the song was skipped.", ShadowToast.getTextOfLatestToast());
        assertNull(shown(KtvDialog.class));
        assertNull(KtvModel.getInstance().getSingerId());
        assertTrue(ktvCommands().isEmpty());
    }

    @Test
    public void speakerOffTheSeatsIsMutedOnceSeenTwiceUnlessTheySing() {
        // 777 is made the singer before any volume report arrives.
        KtvModel.getInstance().setSingerId("777");
        for (int i = 0; i < 2; i++) {
            // Two reports each list 555 and 777. 555 is muted only after the second report, and
            // 777, as the singer, is not muted.
            RoomCallbacks.getInstance().getAgEventHandler().onExtraCallback(8, (Object) new IRtcEngineEventHandler.AudioVolumeInfo[]{
                    speaker(555), speaker(777)});
            assertEquals(i == 1, ARManager.getInstance().getMutedIds().contains("555"));
        }
        assertFalse(ARManager.getInstance().getMutedIds().contains("777"));
    }

    private static IRtcEngineEventHandler.AudioVolumeInfo speaker(int uid) {
        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = uid;
        info.volume = 50;
        return info;
    }
}
