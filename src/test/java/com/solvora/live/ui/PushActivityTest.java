package com.solvora.live.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.live.R;
import com.solvora.live.ui.dialog.CameraDialogActivity;
import com.solvora.live.utils.LiveInfoCacheUtils;
import com.solvora.live.widget.LivePushSettingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import callback.CrossModuleCall;
import manage.HabibiModuleManager;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();
    private MainActivity home;
    private ActivityController<PushActivity> push;

    @Before
    public void setUp() {
        home = AppSession.launchToHome();
        // signed in: the user's token no longer counts as a tourist's
        CacheUtils.save("is_tourist_key", false);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        if (push != null) {
            push.pause().stop().destroy();
        }
    }

    /**
     * The user's "go live" on the home screen opens the push setup panel.
     */
    public static ActivityController<PushActivity> openPanel(MainActivity home) {
        home.findViewById(com.solvora.habibi.R.id.btn_go_live).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PushActivity.class, intent).setup();
    }

    /**
     * Opens the panel with a cover of the last live and starts a live with this title.
     */
    public static ActivityController<PushActivity> goLive(MainActivity home, String title) {
        LiveInfoCacheUtils.saveLiveCover("https://static.app.example/photo/3/last.jpg");
        ActivityController<PushActivity> push = openPanel(home);
        ((EditText) push.get().findViewById(R.id.etTitle)).setText(title);
        push.get().findViewById(R.id.tvStartPush).performClick();
        Waits.until(() -> push.get().findViewById(R.id.tv_live_info).getVisibility() == View.VISIBLE);
        return push;
    }

    @Test
    public void startWithATitleOpensTheLiveWithTheUploadedCover() throws Exception {
        push = openPanel(home);
        PushActivity activity = push.get();
        File picture = new File(System.getProperty("java.io.tmpdir"), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the cover: taken from the picker through the camera dialog, then uploaded
        activity.findViewById(R.id.ivBackground).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraDialogActivity.class.getName(), camera.getComponent().getClassName());
        CameraDialogActivity dialog = Robolectric.buildActivity(CameraDialogActivity.class, camera).setup().get();
        Intent picker = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(dialog).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(picture.getPath()))));
        shadowOf(activity).receiveResult(camera, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Waits.until(() -> activity.getString(R.string.live_image_upload_sucess).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.etTitle)).setText("Evening songs");
        activity.findViewById(R.id.tvStartPush).performClick();
        Waits.until(() -> activity.findViewById(R.id.tv_live_info).getVisibility() == View.VISIBLE);

        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        assertEquals("Evening songs\nRoom " + me + " · stream live_" + me + "_1",
                ((TextView) activity.findViewById(R.id.tv_live_info)).getText().toString());
        assertNull(activity.findViewById(R.id.live_push_setting));
        assertEquals("Evening songs", LiveInfoCacheUtils.getLiveTitle());
        assertTrue(LiveInfoCacheUtils.getLiveCover().startsWith(standIns.backend.getUrl() + "/files/photo/3/" + me + "-"));
    }

    @Test
    public void aFailedOpenShowsItsErrorAndStaysOnThePanel() {
        LiveInfoCacheUtils.saveLiveCover("https://static.app.example/photo/3/last.jpg");
        push = openPanel(home);
        PushActivity activity = push.get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("   ");
        activity.findViewById(R.id.tvStartPush).performClick();
        Waits.until(() -> "no title".equals(ShadowToast.getTextOfLatestToast()));

        LivePushSettingView panel = activity.findViewById(R.id.live_push_setting);
        assertTrue(panel.isAttachedToWindow());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_live_info).getVisibility());
        assertNull(LiveInfoCacheUtils.getLiveTitle());
    }

    @Test
    public void aViewerOfTheLiveSeesItsStream() {
        push = goLive(home, "Evening songs");
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();

        CrossModuleCall.playLive(home, me);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(me, intent.getStringExtra(PlayActivity.KEY_ROOM_ID));
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        TextView stream = play.get().findViewById(R.id.tv_live_stream);
        Waits.until(() -> stream.getText().toString().equals("Room " + me + " · stream live_" + me + "_1"));
        play.pause().stop().destroy();

        // a room that is not live has no stream
        CrossModuleCall.playLive(home, "100001");
        play = Robolectric.buildActivity(PlayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Waits.until(() -> "room 100001 is not live".equals(ShadowToast.getTextOfLatestToast()));
        play.pause().stop().destroy();
    }
}
