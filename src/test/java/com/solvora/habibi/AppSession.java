package com.solvora.habibi;

import android.content.Intent;
import android.widget.EditText;

import com.solvora.audio.audio.ARManager;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.habibi.ui.HabibiLaunchActivity;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.usercenter.habibi.ui.HabibiLoginActivity;
import com.solvora.message.api.MessageSDK;
import com.solvora.usercenter.habibi.ui.HabibiLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import manage.HabibiModuleManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app started from its launcher against the backend stand-in, as a user does it.
 */
public final class AppSession {

    /**
     * Launches the app and waits until the tourist is signed in and connected to IM; returns the
     * home screen the launcher opened.
     */
    public static MainActivity launchToHome() {
        HabibiLaunchActivity launch = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();
        Intent home = shadowOf(launch).getNextStartedActivity();
        Waits.until(() -> MessageSDK.isInit() && HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo() != null);
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /**
     * Signs in with an email account from the home screen's sign-in entry (the stand-in creates the
     * account at its first sign-in) and waits until the account is the user.
     */
    public static void signIn(MainActivity home, final String email) {
        home.findViewById(R.id.btn_main_login).performClick();
        HabibiLoginActivity login = Robolectric.buildActivity(HabibiLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        Waits.until(() -> login.isFinishing() && HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()
                && email.startsWith(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname() + "@"));
    }

    /**
     * Enters a room from the home screen and waits until its seats are shown and its channels
     * joined.
     */
    public static ActivityController<RoomActivity> enterRoom(MainActivity home, String roomId) {
        EditText roomField = home.findViewById(R.id.et_room_id);
        roomField.setText(roomId);
        home.findViewById(R.id.btn_enter_room).performClick();
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RoomActivity> room = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        Waits.until(() -> ARManager.getInstance().isInChannel() && GoIMAudioManager.getInstance().getImAccountInfo() != null);
        return room;
    }

    /**
     * Signs in from the home screen's sign-in screen with an email account and waits until the
     * account is the app's user.
     */
    public static void signIn(MainActivity home, String email, String password) {
        home.findViewById(R.id.btn_main_login).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        HabibiLoginActivity login = Robolectric.buildActivity(HabibiLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Waits.until(() -> login.isFinishing() && HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()
                && MessageSDK.isInit() && email.startsWith(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname()));
    }
}
