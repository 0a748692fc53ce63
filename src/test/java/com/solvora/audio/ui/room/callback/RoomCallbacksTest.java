/*
 * Tests the chat send gate that RoomCallbacks hands out, against the RoomModel singleton that each
 * test first points at room 100001. signIn stores a token and a false tourist flag. roomUser wraps
 * a user_info JSON into the room info, so each test sets only the fields it needs before calling
 * onIMSendMsg or isEnableSendMsg.
 */
package com.solvora.audio.ui.room.callback;

import com.cynefen.common.utils.SPUtils;
import com.cynefen.utils.GsonUtils;
import com.solvora.audio.bean.AudioRoomInfoV3;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.newim.callback.IMSendTypeCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The room's gate on sending chat: sign-in, bans, then the flood limit.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomCallbacksTest {
    /**
     * Taken from the RoomCallbacks singleton, so it reads whatever RoomModel holds when each call
     * is made.
     */
    private final IMSendTypeCallback gate = RoomCallbacks.getInstance().getImSendTypeCallback();

    @Before
    public void enterRoom() {
        RoomModel.getInstance().enterRoom("100001", "test");
    }

    private void signIn() {
        SPUtils.put("user_token_key", "session-1");
        CacheUtils.save("is_tourist_key", false);
    }

    private void roomUser(String userInfoJson) {
        // The lenient Gson parses a wrapper whose only field is user_info.
        RoomModel.getInstance().setRoomInfo(GsonUtils.getLenientGson().fromJson(
                "{\"user_info\":" + userInfoJson + "}", AudioRoomInfoV3.class));
    }

    @Test
    public void touristMayNotSend() {
        // With nothing stored by signIn, sending is refused.
        assertFalse(gate.onIMSendMsg(MsgType.MSG_TYPE_TEXT, "hi"));
    }

    @Test
    public void bannedUserIsToldWhyAndMayNotSend() {
        signIn();
        roomUser("{\"global_forbid\":1,\"global_forbidden_tip\":\"Banned until Monday\"}");

        assertFalse(gate.onIMSendMsg(MsgType.MSG_TYPE_TEXT, "hi"));
        // The toast is posted to the main looper, so the looper is run before the latest toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Banned until Monday", ShadowToast.getTextOfLatestToast());

        // A room-level forbid alone also blocks sending, checked here through isEnableSendMsg.
        roomUser("{\"forbid\":1,\"forbidden_tip\":\"Muted in this room\"}");
        assertFalse(gate.isEnableSendMsg());
    }

    @Test
    public void engineErrorBeforeTheRoomIsSetIsLeftAlone() {
        // clear() runs first, so the handler gets the 9, 110 callback with no room set, and the
        // test only requires that nothing throws.
        RoomCallbacks.getInstance().clear();
        RoomCallbacks.getInstance().getAgEventHandler().onExtraCallback(9, 110);
    }

    @Test
    public void signedInUserMaySendUntilFlooding() {
        signIn();
        roomUser("{}");
        // Five sends in a row are allowed, and the sixth is refused.
        for (int i = 0; i < 5; i++) {
            assertTrue(gate.onIMSendMsg(MsgType.MSG_TYPE_TEXT, "hi " + i));
        }
        assertFalse(gate.onIMSendMsg(MsgType.MSG_TYPE_TEXT, "too much"));
    }
}
