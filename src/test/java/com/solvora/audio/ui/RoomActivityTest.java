/*
 * Drives RoomActivity under Robolectric after AppSession signs in and enters room 100001. Tests
 * push room messages through standIns.backend or hand IM data to the activity, then read the seat
 * grid, the chat list, the banners and the voice-engine state. Seats are read from MicView in rows
 * of four by a 1-based serial number, while messages carry a 0-based position, so position p shows
 * on seat p + 1. Private engine objects are reached with ReflectionHelpers. tearDown destroys the
 * activity only when a test has not already done so.
 */
package com.solvora.audio.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.imbasebean.IMMessageData;

import com.cynefen.utils.ObjUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvora.agora.AgoraManager;
import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.audio.WorkerThread;
import com.solvora.audio.manage.AllStationsOverManager;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.broadcast.widget.RedGiftAllStationsBroadcastView;
import com.solvora.audio.ui.room.greet.GreetModule;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.headsup.bean.AllStationsOverBean;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.widget.IMAudioChatLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import agora.AudioEventHandler;
import io.agora.rtc2.IRtcEngineEventHandler;
import manage.ActivityManager;
import manage.HabibiModuleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
    private static final String ROOM = "100001";
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;

    @Before
    public void setUp() {
        controller = AppSession.enterRoom(AppSession.launchToHome(), ROOM);
        room = controller.get();
    }

    @After
    public void tearDown() {
        // Some tests finish or destroy the room themselves, and a second destroy is skipped.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private TextView seatView(int serialNumber) {
        MicView micView = room.findViewById(R.id.room_mic_view);
        // Serial numbers start at 1, so seat 6 is row (6 - 1) / 4 = 1 and child (6 - 1) % 4 = 1:
        // the second seat of the second row.
        ViewGroup row = (ViewGroup) micView.getChildAt((serialNumber - 1) / 4);
        return (TextView) row.getChildAt((serialNumber - 1) % 4);
    }

    private String seat(int serialNumber) {
        // A seat's text is its serial number, a newline, then the occupant or a state such as
        // "Free" or "Locked".
        return seatView(serialNumber).getText().toString();
    }

    private static JsonObject user(int id, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("nickname", nickname);
        return user;
    }

    /**
     * Builds a mic_up payload from a 0-based seat position and the user who takes it.
     */
    private static JsonObject seatMessage(int position, JsonObject user) {
        JsonObject message = new JsonObject();
        message.addProperty("position", position);
        message.add("user_info", user);
        return message;
    }

    private int myId() {
        // The user centre keeps the id as a string, while RoomModel and the engine calls take an
        // int.
        return Integer.parseInt(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
    }

    @Test
    public void enteringRoomShowsItsNameAndSeats() {
        assertEquals("Room " + ROOM, ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
        assertTrue(seat(1).contains("Host of " + ROOM));
        assertEquals("8\nFree", seat(8));
        // A tourist is invited onto the first free seat once someone is on a seat.
        assertEquals("Take seat 2?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void micUpFillsSeatAndMicDownEmptiesIt() {
        // Position 2 is the third seat, hence seat(3).
        standIns.backend.pushRoomMessage(ROOM, "mic_up", seatMessage(2, user(4242, "Layla")));
        Waits.until(() -> seat(3).contains("Layla"));

        JsonObject down = new JsonObject();
        down.addProperty("position", 2);
        down.addProperty("user_id", 4242);
        standIns.backend.pushRoomMessage(ROOM, "mic_down", down);
        Waits.until(() -> seat(3).equals("3\nFree"));
    }

    @Test
    public void takingSeatShowsUserAndMakesThemSpeak() {
        RoomHelper.getInstance().getMicModule().takeMic(4, false);
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        Waits.until(() -> seat(4).contains(me));
        // Besides the seat text, taking the seat must switch the engine to the broadcaster role.
        Waits.until(() -> AgoraManager.getInstance().isRoleBroadcaster());
        // The engine now hears the user speak, and their seat lights up.
        int speaking = room.getResources().getColor(R.color.mic_seat_speaking);
        // The lit seat's background is a ColorDrawable, and its colour is compared with
        // mic_seat_speaking.
        Waits.until(() -> ((ColorDrawable) seatView(4).getBackground()).getColor() == speaking);
    }

    @Test
    public void seatRules() {
        // A user holds one seat: moving frees the old one.
        standIns.backend.pushRoomMessage(ROOM, "mic_up", seatMessage(1, user(7, "Omar")));
        // Omar's second mic_up at position 5 (seat 6) must also empty position 1 (seat 2).
        standIns.backend.pushRoomMessage(ROOM, "mic_up", seatMessage(5, user(7, "Omar")));
        Waits.until(() -> seat(6).contains("Omar") && seat(2).equals("2\nFree"));

        // Leaving a seat that someone else holds changes nothing.
        JsonObject down = new JsonObject();
        down.addProperty("position", 5);
        // User 8 is not Omar (7), so this mic_down must leave seat 6 as it is.
        down.addProperty("user_id", 8);
        standIns.backend.pushRoomMessage(ROOM, "mic_down", down);
        standIns.backend.pushRoomMessage(ROOM, "mic_up", seatMessage(2, user(9, "Sara")));
        // Sara's seat is awaited before Omar's is checked, so the check runs after the later
        // messages have shown.
        Waits.until(() -> seat(3).contains("Sara"));
        assertTrue(seat(6).contains("Omar"));

        // A full seat list replaces the seats, unless it is older than the last one applied.
        room.onCallBackHandleMessage(new IMMessageData("mic_info", seatList(7), System.currentTimeMillis()));
        Waits.until(() -> seat(8).equals("8\nLocked") && seat(6).equals("6\nFree"));
        // This list has no locked seat but carries timestamp 1, older than the list applied, so
        // seat 8 stays locked.
        room.onCallBackHandleMessage(new IMMessageData("mic_info", seatList(-1), 1));
        assertEquals("8\nLocked", seat(8));
    }

    /**
     * Eight free seats, the one at lockedPosition locked.
     */
    private static String seatList(int lockedPosition) {
        JsonArray mics = new JsonArray();
        for (int i = 0; i < 8; i++) {
            JsonObject mic = new JsonObject();
            mic.addProperty("position", i);
            // -1 matches no index, so seatList(-1) gives eight free seats.
            mic.addProperty("status", i == lockedPosition ? -1 : 0);
            mics.add(mic);
        }
        JsonObject list = new JsonObject();
        list.add("mics", mics);
        return list.toString();
    }

    @Test
    public void messageNoModuleTakesReachesThePresenter() {
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_type", 1);
        notice.addProperty("msg", "Be kind in this room");
        standIns.backend.pushRoomMessage(ROOM, "room_notify", notice);
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        // The chat list is scanned for a line that carries the notice text.
        Waits.until(() -> {
            for (IMBaseMessage line : chat.getMessages()) {
                if ("Be kind in this room".equals(line.getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void joiningVoiceChannelStoresUid() {
        // RoomModel's user id must equal the signed-in user's id parsed from its string form.
        assertEquals(myId(), RoomModel.getInstance().getUserId());
    }

    @Test
    public void allStationMessageShowsItsBannerOverTheRoom() {
        // Frames are held, so the banner stays at the start of its scroll.
        ShadowChoreographer.setPaused(true);
        standIns.backend.pushAllStations("Layla sent a castle to room 7");

        // The search starts at the window's decor view, so the text is found wherever the banner
        // sits in the window.
        Waits.until(() -> hasText(room.getWindow().getDecorView(), "Layla sent a castle to room 7"));
    }

    @Test
    public void bannersFollowOneAnotherAndGoOnAfterAnotherScreen() {
        ViewGroup content = room.findViewById(android.R.id.content);
        // The child count is taken before any banner, to check at the end that banners leave one
        // added view, not one for each message.
        int children = content.getChildCount();
        ShadowChoreographer.setPaused(true);
        standIns.backend.pushAllStations("Layla sent a castle");
        standIns.backend.pushAllStations("Omar sent a car");
        // The second message is queued while the first banner shows.
        Waits.until(() -> hasText(content, "Layla sent a castle") && AllStationsOverManager.getInstance().hasNextBroadcast());

        // The first banner ends while a screen that shows none is in front; the next one waits.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        ShadowChoreographer.setPaused(false);
        Waits.untilPlayed(() -> !hasText(content, "Layla sent a castle"));
        other.pause().stop().destroy();
        ShadowChoreographer.setPaused(true);
        // The queued banner is still waiting after the other screen has closed.
        assertTrue(AllStationsOverManager.getInstance().hasNextBroadcast());

        standIns.backend.pushAllStations("Sara sent a ring");
        // Once a new message arrives, Omar's banner shows and Sara's waits in the queue.
        Waits.until(() -> hasText(content, "Omar sent a car") && AllStationsOverManager.getInstance().hasNextBroadcast());
        Waits.untilPlayed(() -> hasText(content, "Sara sent a ring"));
        // However many banners have run, the content holds one view more than before the first.
        assertEquals(children + 1, content.getChildCount());
    }

    @Test
    public void leavingTheRoomMidBannerLetsTheNextOneShow() {
        ShadowChoreographer.setPaused(true);
        standIns.backend.pushAllStations("Layla sent a castle");
        Waits.until(() -> hasText(room.getWindow().getDecorView(), "Layla sent a castle"));
        // The room is finished and destroyed while the first banner is still held at the start of
        // its scroll.
        room.finish();
        controller.pause().stop().destroy();

        standIns.backend.pushAllStations("Omar sent a car");
        // The next banner is looked for on the screen now in front.
        Activity home = ActivityManager.getInstance().currentNotFloatingActivity();
        Waits.until(() -> hasText(home.getWindow().getDecorView(), "Omar sent a car"));
        // The home screen stays: its banner runs to its end.
        ShadowChoreographer.setPaused(false);
        // With frames running again, the banner scrolls to its end and the manager leaves its
        // scrolling state.
        Waits.untilPlayed(() -> !AllStationsOverManager.getInstance().isScrollingState());
    }

    @Test
    public void redGiftBannerEndsOnceAndComesBackWhole() {
        // The banner is built and added by hand, outside the all-station queue, so its end
        // callback can be counted.
        RedGiftAllStationsBroadcastView banner = new RedGiftAllStationsBroadcastView(room);
        ((ViewGroup) room.findViewById(android.R.id.content)).addView(banner);
        banner.bind(room);
        // A one-element array is used because the lambda can only change the contents of an
        // effectively final local.
        int[] ends = new int[1];
        banner.setOnBroadcastEnd(() -> ends[0]++);
        banner.startScroll(ObjUtils.json2Obj("{\"stay_time\":1,\"target_user\":{}}", AllStationsOverBean.class));
        // The child shown for the first bean is kept, to check that the second run reuses it with
        // its state reset.
        View shown = banner.getChildAt(0);
        TextView close = shown.findViewById(R.id.close_iv);
        // Both the slide and the stay time end it, and it ends once.
        Waits.untilPlayed(() -> ends[0] > 0 && room.getString(R.string.redgift_close, 0).equals(close.getText().toString()));
        // Seven more seconds of looper time would raise the count past 1 if the slide or the stay
        // time ended it a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, ends[0]);

        // The kept banner again, from a room: it slides in from the trailing edge, with its go button.
        banner.startScroll(ObjUtils.json2Obj("{\"stay_time\":1,\"target_user\":{},\"sender_room\":{\"id\":\"7\"}}", AllStationsOverBean.class));
        // The translation is read straight after startScroll, before any frame runs.
        assertEquals(0f, shown.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.go_iv).getVisibility());
        // The second run ends once more, so the count reaches 2.
        Waits.untilPlayed(() -> ends[0] == 2);
    }

    @Test
    public void greetingsBoundAgainRemindAgain() {
        GreetModule greet = RoomHelper.getInstance().getGreetModule();
        // The module is torn down, bound again to the same room and bottom bar, and its countdown
        // restarted; a reminder line in the chat shows the rebound module still works.
        greet.onRoomDestroy(false);
        greet.bindInfo(room, room.findViewById(R.id.room_bottom_bar));
        greet.startGreetingCountDown(room);
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        Waits.untilPlayed(() -> chat.getMessages().stream().anyMatch(m -> m.getChatMsgType() == MsgType.MSG_TYPE_GREET_REMIND));
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the CharSequence itself, so spanned text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The search goes depth-first over all descendants and returns true on the first match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static WorkerThread worker() {
        // mWorkerThread is a private field of ARManager's audio object and is read by reflection.
        return ReflectionHelpers.getField(ARManager.getInstance().getAudio(), "mWorkerThread");
    }

    @Test
    public void joiningWithNoSpeakingMutesTheOthers() {
        worker().joinChannel(ROOM, myId(), null, 1);
        Object engine = worker().getRtcEngine();
        // muteAllRemote is read from the engine's private settings map while holding the engine's
        // lock, as the join goes on.
        Waits.until(() -> {
            synchronized (engine) {
                return Boolean.TRUE.equals(ReflectionHelpers.<Map<String, Object>>getField(engine, "settings").get("muteAllRemote"));
            }
        });
    }

    @Test
    public void connectionStateReachesHandlersWithItsReason() {
        List<Object> got = new ArrayList<>();
        AudioEventHandler handler = new AudioEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            }

            @Override
            public void onUserOffline(int uid, int reason) {
            }

            @Override
            public void onExtraCallback(int type, Object... data) {
                if (type == 13) {
                    got.addAll(Arrays.asList(data));
                }
            }

            @Override
            public void onAudioMixingFinished() {
            }

            @Override
            public void onAudioEffectFinished(int soundId) {
            }
        };
        ARManager.getInstance().setAGEventHandler(handler);
        // reconnecting (4), as the link was interrupted (2)
        ReflectionHelpers.<IRtcEngineEventHandler>getField(worker().eventHandler(), "mRtcEventHandler").onConnectionStateChanged(4, 2);
        // The handler is removed before the assertion, so a failing check leaves nothing
        // registered on ARManager.
        ARManager.getInstance().removeAGEventHandler(handler);
        // Only type 13 callbacks are collected, and they must carry exactly the state, then the
        // reason.
        assertEquals(Arrays.asList(4, 2), got);
    }

    @Test
    public void leavingDestroysModulesAndLeavesBothChannels() {
        // Destroying the activity is the whole leave; no separate leave call is made.
        controller.pause().stop().destroy();
        assertTrue(RoomHelper.getInstance().getModules().isEmpty());
        assertNull(ARManager.getInstance().getRoomId());
        assertNull(GoIMAudioManager.getInstance().getImAccountInfo());
    }
}
