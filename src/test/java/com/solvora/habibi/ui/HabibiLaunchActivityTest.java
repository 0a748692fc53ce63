package com.solvora.habibi.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.cynefen.common.utils.SPUtils;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.R;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.splash.SplashManager;
import com.solvora.message.api.MessageSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import manage.HabibiModuleManager;
import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HabibiLaunchActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void newUserSignsInAsTouristAndReachesHome() {
        HabibiLaunchActivity activity = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Waits.until(() -> MessageSDK.isInit());
        assertTrue(SPUtils.getString("user_token_key", "").startsWith("session-"));
        assertEquals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getId(), String.valueOf(MessageSDK.getUid()));
    }

    @Test
    public void storedTokenOfSignedInUserRefreshesTheUser() {
        AppSession.launchToHome();
        CacheUtils.save("is_tourist_key", false);
        long signIns = standIns.count("POST /v1/user/signin/anonymous");

        Robolectric.buildActivity(HabibiLaunchActivity.class).setup();

        Waits.until(() -> standIns.count("GET /v1/user/authority") == 1 && standIns.count("POST /v1/user/session") == 2);
        assertEquals(signIns, standIns.count("POST /v1/user/signin/anonymous"));
    }

    @Test
    public void offlineLaunchSkipsSignInAndReachesHome() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HabibiLaunchActivity activity = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Waits.until(() -> standIns.count("GET /v1/user/me") == 1);
        assertEquals(0, standIns.count("POST /v1/user/session"));
    }

    @Test
    public void splashCountsDownAndSkipClosesIt() {
        AppSession.launchToHome();
        Waits.until(() -> SplashManager.getInstance().loadSplash() != null);

        HabibiLaunchActivity activity = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_splash).getVisibility());
        TextView skip = activity.findViewById(R.id.tv_skip);
        assertEquals("Skip 3", skip.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Waits.until(() -> "Skip 2".equals(skip.getText().toString()));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_skip).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
