package com.solvora.habibi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.habibi.ui.HabibiLaunchActivity;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.usercenter.habibi.ui.HabibiLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import manage.HabibiModuleManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start run (see README): the app from its launcher, against the stand-ins, signed in with an
 * email account, into a voice room and onto a seat; each screen it reaches is written as a PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void walkIntoARoom() throws IOException {
        HabibiLaunchActivity launch = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();
        png(launch, "1-launch");
        Intent home = shadowOf(launch).getNextStartedActivity();
        Waits.until(() -> HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        png(main, "2-home");

        main.findViewById(R.id.btn_main_login).performClick();
        HabibiLoginActivity login = Robolectric.buildActivity(HabibiLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("layla@mail.example");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret");
        png(login, "2-sign-in");
        login.findViewById(R.id.btn_login).performClick();
        Waits.until(() -> "layla".equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname()));
        png(main, "2-home-signed-in");

        RoomActivity room = AppSession.enterRoom(main, "100001").get();
        png(room, "3-room");

        RoomHelper.getInstance().getMicModule().takeMic(2, false);
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        Waits.until(() -> RoomHelper.getInstance().getMicModel().getMicList().get(1).getUserInfo() != null);
        png(room, "4-room-seated-" + me.replace(' ', '-'));
    }

    private static void png(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
