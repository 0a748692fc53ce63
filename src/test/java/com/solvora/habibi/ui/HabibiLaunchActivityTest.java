package com.solvora.habibi.ui;

import android.content.Intent;

import com.cynefen.common.utils.SPUtils;
import com.solvora.habibi.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import manage.HabibiModuleManager;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HabibiLaunchActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newUserSignsInAsTouristAndReachesHome() {
        HabibiLaunchActivity activity = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Waits.until(() -> HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo() != null);
        assertTrue(SPUtils.getString("user_token_key", "").startsWith("session-"));
        assertNotNull(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getId());
    }
}
