/*
 * Calls HabibiRoomApiHelper and AudioRoomApiHelper directly from the home screen, with no room
 * screen open: join, share link, leave, then the online list. It checks each reply and that the
 * server saw exactly one leave request. Each call takes a callback, which Waits.result passes in
 * as s and waits on for its value.
 */
package com.solvora.audio.net;

import com.solvora.audio.bean.AccountInfo;
import com.solvora.audio.bean.ShareInfo;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import manage.HabibiModuleManager;
import model.AudienceInfo;

import static org.junit.Assert.assertEquals;

/**
 * Room calls that no screen makes: joining and leaving a room without its screen, its share link.
 */
@RunWith(RobolectricTestRunner.class)
public class HabibiRoomApiHelperTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void joinShareAndLeave() {
        MainActivity home = AppSession.launchToHome();
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        HabibiRoomApiHelper api = HabibiRoomApiHelper.getInstance();

        // The expected token joins "rtc-", the room id and the signed-in user's id.
        assertEquals("rtc-100002-" + me, Waits.<AccountInfo>result(s -> api.join(home, "100002", s)).getRtcToken());
        ShareInfo share = Waits.result(s -> AudioRoomApiHelper.getInstance().getShareUrl(home, "100002", s));
        assertEquals("https://share.app.example/room/100002?from=" + me, share.getUrl());
        assertEquals("left", Waits.<String>result(s -> api.unJoin(home, "100002", s)));

        List<AudienceInfo> audience = Waits.result(s -> AudioRoomApiHelper.getInstance().getOnlineUsers("100002", s));
        assertEquals(1, audience.size());
        assertEquals(1, standIns.count("POST /v1/rooms/100002/leave"));
    }
}
