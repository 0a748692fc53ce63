package com.solvora.usercenter.habibi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.R;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.newim.IMLiveManager;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.widget.IMAudioChatLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HabibiLoginActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();
    /**
     * Stays null in tests that never enter a room; leaveRoom checks both null and isDestroyed
     * before destroying.
     */
    private ActivityController<RoomActivity> roomController;

    @After
    public void leaveRoom() {
        if (roomController != null && !roomController.get().isDestroyed()) {
            roomController.pause().stop().destroy();
        }
    }

    /**
     * Gives the module manager's user-center service, which holds the user id, token, login flag
     * and profile that the tests poll.
     */
    private static IHabibiUserCenterService userCenter() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager();
    }

    /**
     * Opens the sign-in screen from the home screen and signs in there.
     */
    private static HabibiLoginActivity signIn(MainActivity home, String email, String password) {
        // Under Robolectric the click only records the intent; getNextStartedActivity takes it and
        // the activity is built from it, so the extras set by the home screen reach the login
        // screen.
        home.findViewById(R.id.btn_main_login).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        HabibiLoginActivity login = Robolectric.buildActivity(HabibiLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Returns right after the click; callers wait on isFinishing or on the user-center state
        // for the asynchronous result.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Scans the chat layout's messages for an exact text match; it is used both to show that a
     * line is absent and, inside Waits.until, that it appears.
     */
    private static boolean shows(IMAudioChatLayout chat, String text) {
        for (IMBaseMessage line : chat.getMessages()) {
            if (text.equals(line.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void touristSignsInFromTheSeatAndTheRoomThenSpeaksAsTheAccount() {
        // The room is entered before any sign-in, so the current id is the tourist's, kept here to
        // detect the switch.
        roomController = AppSession.enterRoom(AppSession.launchToHome(), "100001");
        RoomActivity room = roomController.get();
        String touristId = userCenter().getUserId();
        // Tapping the third child of the mic view's first child must start the login screen for a
        // tourist, as the class-name check below confirms.
        MicView micView = room.findViewById(R.id.room_mic_view);
        ((ViewGroup) micView.getChildAt(0)).getChildAt(2).performClick();

        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(HabibiLoginActivity.class.getName(), intent.getComponent().getClassName());
        HabibiLoginActivity login = Robolectric.buildActivity(HabibiLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("layla@mail.example");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // Both parts must hold: the user center has a new id, and the room model has switched to
        // that same id, compared as an int because the room model's id is numeric.
        Waits.until(() -> !touristId.equals(userCenter().getUserId())
                && RoomModel.getInstance().getUserId() == Integer.parseInt(userCenter().getUserId()));

        // The others in the room get the next line from the account.
        List<JsonObject> heard = Collections.synchronizedList(new ArrayList<>());
        // Each packet is a JSON string whose "data" field is itself a JSON string, hence the two
        // parses.
        ImServer.getInstance().joinRoom("100001", (roomId, packet) -> heard.add(JsonParser.parseString(
                JsonParser.parseString(packet).getAsJsonObject().get("data").getAsString()).getAsJsonObject()));
        IMLiveManager.getInstance().getIMChatInputListener().onSendText("Hello as Layla");
        // The has("text") check skips packets without a text field before the id and nickname are
        // compared.
        Waits.until(() -> heard.stream().anyMatch(line -> line.has("text") && "Hello as Layla".equals(line.get("text").getAsString())
                && userCenter().getUserId().equals(line.get("user_id").getAsString()) && "layla".equals(line.get("nickname").getAsString())));

        // The room watches the account's IM link.
        ImServer.getInstance().dropLink(Integer.parseInt(userCenter().getUserId()));
        Waits.until(() -> room.findViewById(R.id.tv_room_name).getAlpha() == 0.5f);
    }

    @Test
    public void signedInUserChatsWhereTouristWasRefused() {
        MainActivity home = AppSession.launchToHome();
        roomController = AppSession.enterRoom(home, "100001");
        RoomActivity room = roomController.get();
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        IMLiveManager.getInstance().getIMChatInputListener().onSendText("Hello room");
        // Idling the main looper runs any posted work, so the absence checked next is not just an
        // update still waiting in the queue.
        ShadowLooper.idleMainLooper();
        assertFalse(shows(chat, "Hello room"));

        HabibiLoginActivity login = signIn(home, "layla@mail.example", "secret");
        // Waiting on the nickname as well as on the finishing activity makes the checks below run
        // after the profile has loaded.
        Waits.until(() -> login.isFinishing() && "layla".equals(userCenter().getUserInfo().getNickname()));
        assertTrue(userCenter().isLogin());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_main_logout).getVisibility());

        IMLiveManager.getInstance().getIMChatInputListener().onSendText("Hello room");
        Waits.until(() -> shows(chat, "Hello room"));
    }

    @Test
    public void passwordChangeHoldsAndSignOutMakesATourist() {
        MainActivity home = AppSession.launchToHome();
        String touristId = userCenter().getUserId();
        HabibiLoginActivity first = signIn(home, "omar@mail.example", "secret");
        Waits.until(() -> first.isFinishing() && !touristId.equals(userCenter().getUserId()));

        home.findViewById(R.id.btn_main_change_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content is a LinearLayout whose first two children are the old and the new
        // password fields, in that order.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("secret");
        ((EditText) fields.getChildAt(1)).setText("better secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));

        String accountToken = userCenter().getToken();
        home.findViewById(R.id.btn_main_logout).performClick();
        // Signing out must return to the same tourist id held before sign-in, not a new one.
        Waits.until(() -> !userCenter().isLogin() && touristId.equals(userCenter().getUserId()));
        assertEquals(1, standIns.count("POST /v1/user/logout " + accountToken));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_main_login).getVisibility());

        // The old password is refused with the server's message, and the user stays a tourist.
        HabibiLoginActivity refused = signIn(home, "omar@mail.example", "secret");
        Waits.until(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        // The login screen stays open after a refused sign-in.
        assertFalse(refused.isFinishing());
        assertFalse(userCenter().isLogin());

        HabibiLoginActivity again = signIn(home, "omar@mail.example", "better secret");
        Waits.until(() -> again.isFinishing() && userCenter().isLogin() && !touristId.equals(userCenter().getUserId()));
    }
}
