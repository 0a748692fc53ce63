/*
 * Covers RoomActivity's share button, the loss and return of its IM link, and the leave request
 * sent when it is destroyed, after AppSession signs in and enters room 100001. Tests act through
 * clicks or ImServer. They read results from Robolectric's shadows of activities, dialogs and
 * toasts, or from the request count that standIns keeps. tearDown destroys the activity only when
 * a test has not already done so.
 */
package com.solvora.audio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cynefen.common.utils.SPUtils;
import com.google.gson.JsonObject;
import com.solvora.audio.R;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.message.api.MessageSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import manage.HabibiModuleManager;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's share entry, its lost IM link, and leaving it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomShareAndLinkTest {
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

    @Test
    public void shareOpensShareSheetWithRoomLink() {
        room.findViewById(R.id.tv_room_share).performClick();
        // The share link is fetched before the chooser starts, so the test waits until an activity
        // has been started.
        Waits.until(() -> shadowOf(room).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        // The shared text is "Room ", the room id, a space, then the share URL carrying the user
        // id as from.
        assertEquals("Room " + ROOM + " https://share.app.example/room/" + ROOM + "?from=" + me, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedShareTakesTheWaitAway() throws Exception {
        // Signing the user out on the server with the saved token makes the share request that
        // follows fail.
        standIns.call("POST", "/v1/user/logout", SPUtils.getString("user_token_key", ""), new JsonObject());
        room.findViewById(R.id.tv_room_share).performClick();
        // Taken right after the click, the latest dialog is the wait shown while the share link
        // loads.
        Dialog waiting = ShadowDialog.getLatestDialog();
        Waits.until(() -> "not signed in".equals(ShadowToast.getTextOfLatestToast()));
        // The failure must also dismiss that wait.
        assertFalse(waiting.isShowing());
    }

    @Test
    public void droppedImLinkAsksToEnterAgain() {
        View title = room.findViewById(R.id.tv_room_name);
        ImServer.getInstance().dropLink(MessageSDK.getUid());
        String reenter = room.getString(R.string.network_error_reenter);
        Waits.until(() -> reenter.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // While the link is down, the room title is dimmed to half alpha.
        assertEquals(0.5f, title.getAlpha(), 0f);

        // The link taken back: the client reconnects, and the room is live again.
        ImServer.getInstance().takeBackLink(MessageSDK.getUid());
        // Reconnecting restores full alpha but leaves the dialog showing.
        Waits.until(() -> title.getAlpha() == 1f);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button leaves the room.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(room::isFinishing);
    }

    @Test
    public void leavingTellsTheServer() {
        controller.pause().stop().destroy();
        // Destroying the room must send exactly one leave request for it.
        Waits.until(() -> standIns.count("POST /v1/rooms/" + ROOM + "/leave") == 1);
    }
}
