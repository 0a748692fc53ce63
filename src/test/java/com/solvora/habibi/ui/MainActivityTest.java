package com.solvora.habibi.ui;

import android.Manifest;
import android.content.Intent;

import com.solvora.audio.app.ActivityStarter;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.R;
import com.solvora.habibi.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void customerServiceEntersRoom100015() {
        MainActivity home = AppSession.launchToHome();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        home.findViewById(R.id.btn_cs_room).performClick();

        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("100015", room.getStringExtra(ActivityStarter.KEY_ROOM_ID));
    }
}
