package com.solvora.audio.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvora.agora.AgoraManager;
import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.widget.IMAudioChatLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import manage.HabibiModuleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private String seat(int serialNumber) {
        MicView micView = room.findViewById(R.id.room_mic_view);
        ViewGroup row = (ViewGroup) micView.getChildAt((serialNumber - 1) / 4);
        return ((TextView) row.getChildAt((serialNumber - 1) % 4)).getText().toString();
    }

    private int myId() {
        return Integer.parseInt(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
    }

    @Test
    public void enteringRoomShowsItsNameAndSeats() {
        assertEquals("Room " + ROOM, ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
        assertTrue(seat(1).contains("Host of " + ROOM));
        assertEquals("8\nFree", seat(8));
    }

    @Test
    public void micUpFillsSeatAndMicDownEmptiesIt() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 4242);
        user.addProperty("nickname", "Layla");
        JsonObject up = new JsonObject();
        up.addProperty("position", 2);
        up.add("user_info", user);
        standIns.backend.pushRoomMessage(ROOM, "mic_up", up);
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
        Waits.until(() -> AgoraManager.getInstance().isRoleBroadcaster());
    }

    @Test
    public void messageNoModuleTakesReachesThePresenter() {
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_type", 1);
        notice.addProperty("msg", "Be kind in this room");
        standIns.backend.pushRoomMessage(ROOM, "room_notify", notice);
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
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
        assertEquals(myId(), RoomModel.getInstance().getUserId());
    }

    @Test
    public void allStationMessageShowsItsBannerOverTheRoom() {
        // Frames are held, so the banner stays at the start of its scroll.
        ShadowChoreographer.setPaused(true);
        standIns.backend.pushAllStations("Layla sent a castle to room 7");

        Waits.until(() -> hasText(room.getWindow().getDecorView(), "Layla sent a castle to room 7"));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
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

    @Test
    public void leavingDestroysModulesAndLeavesBothChannels() {
        controller.pause().stop().destroy();
        assertTrue(RoomHelper.getInstance().getModules().isEmpty());
        assertNull(ARManager.getInstance().getRoomId());
        assertNull(GoIMAudioManager.getInstance().getImAccountInfo());
    }
}
