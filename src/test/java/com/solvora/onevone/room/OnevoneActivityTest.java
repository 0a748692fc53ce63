/*
 * Tests one-to-one voice calls between the signed-in app user and a RemoteUser on a second device.
 * The cases are: an outgoing call that is accepted, renewed and hung up; an incoming call that is
 * answered and then renewed and hung up by the other side; declines in both directions; and a call
 * to an unknown id. The remote side acts through backend POSTs and reads, through await, the
 * system actions the app sends it. The app side is driven through activities built from the
 * intents the home screen starts. An AudioEventHandler registered in setUp and removed in tearDown
 * records joined channels and counts type-8 callbacks, so tests can check that the engine joined a
 * channel and later went quiet.
 */
package com.solvora.onevone.room;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvora.audio.audio.ARManager;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.imaction.ImActionHelper;
import com.solvora.message.R;
import com.solvora.usercenter.habibi.ui.RechargeNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import agora.AudioEventHandler;
import io.agora.rtc2.RtcEngine;
import manage.HabibiModuleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnevoneActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();
    /**
     * Set afresh for each test in setUp.
     */
    private MainActivity home;
    private RemoteUser remote;
    private String me;
    /**
     * What the voice engine reports: the channels joined, and how many volume reports came.
     */
    private final Map<String, Boolean> joined = new ConcurrentHashMap<>();
    private final AtomicInteger volumeReports = new AtomicInteger();
    private final AudioEventHandler engine = new AudioEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Only the key matters: tests check containsKey for a known channel or the map's size.
            joined.put(channel, true);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
            // Other callback types are not counted.
            if (type == 8) {
                volumeReports.incrementAndGet();
            }
        }

        @Override
        public void onAudioMixingFinished() {
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
        }
    };

    /**
     * The user id can only be read after signIn. The handler is added after init and stays on the
     * shared ARManager audio instance until tearDown removes it.
     */
    @Before
    public void setUp() throws Exception {
        home = AppSession.launchToHome();
        AppSession.signIn(home, "layla@mail.example");
        me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        remote = new RemoteUser(standIns, "remote-device");
        ARManager.getInstance().getAudio().init("habibi-voice");
        ARManager.getInstance().getAudio().addEventHandler(engine);
    }

    @After
    public void tearDown() {
        // The audio object comes from a singleton, so without this removal the handler would keep
        // recording during later tests.
        ARManager.getInstance().getAudio().removeEventHandler(engine);
    }

    /**
     * Types the remote id into the home screen, presses call, and builds the call activity from
     * the intent home started. It returns once the state text reads onevone_calling.
     */
    private ActivityController<OnevoneActivity> callRemote() {
        ((EditText) home.findViewById(com.solvora.habibi.R.id.et_call_user_id)).setText(remote.id);
        home.findViewById(com.solvora.habibi.R.id.btn_call).performClick();
        ActivityController<OnevoneActivity> call = Robolectric.buildActivity(OnevoneActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Waits.until(() -> call.get().getString(R.string.onevone_calling).equals(text(call.get(), R.id.tv_onevone_state)));
        return call;
    }

    /**
     * The remote user calls the app's user, who answers on the incoming-call screen.
     */
    private ActivityController<OnevoneActivity> answerRemote() throws Exception {
        remote.post("/v1/oneone/invite", "user_id", me);
        Waits.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Home starts the incoming-call screen when the invite arrives. That screen is built from
        // the intent, and it must show the caller's id.
        OnevoneInviteActivity invite = Robolectric.buildActivity(OnevoneInviteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(text(invite, R.id.tv_onevone_invite_user).contains(remote.id));
        invite.findViewById(R.id.btn_onevone_answer).performClick();
        // Answering starts the call activity, which is built from that intent.
        Intent answer = shadowOf(invite).getNextStartedActivity();
        return Robolectric.buildActivity(OnevoneActivity.class, answer).setup();
    }

    /**
     * Assumes the view with this id is a TextView; any other view type throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String talking(OnevoneActivity call) {
        return call.getString(R.string.onevone_talking);
    }

    @Test
    public void aCalleeAgreesBothTalkRenewAndTheHangupLeavesTheChannel() throws Exception {
        ActivityController<OnevoneActivity> controller = callRemote();
        OnevoneActivity call = controller.get();
        // The remote side receives the invite action, whose user.user_id must be the app user.
        JsonObject invite = remote.await(ImActionHelper.ONEVONE_INVITE);
        assertEquals(me, invite.getAsJsonObject("user").get("user_id").getAsString());

        // Process type "1" accepts, as the wait for the talking state shows; the decline test
        // sends "2".
        JsonObject answered = remote.post("/v1/oneone/process", "uuid", invite.get("uuid").getAsString(), "type", "1");
        // The channel id from the answer's agora object identifies the joined channel and is the
        // one used to fake the remote speaker.
        String channel = answered.getAsJsonObject("agora").get("channel_id").getAsString();
        Waits.until(() -> talking(call).equals(text(call, R.id.tv_onevone_state)) && joined.containsKey(channel));
        // A fresh call starts with one minute remaining.
        assertEquals("01:00 left", text(call, R.id.tv_onevone_remain_time));

        // a remote speaker is shown once louder than 10
        RtcEngine.remoteSpeaker(channel, Integer.parseInt(remote.id), 8);
        // Snapshots the count and waits for more than two further reports, so volume 8 has been
        // reported several times before the indicator is checked.
        int reports = volumeReports.get();
        Waits.until(() -> volumeReports.get() > reports + 2);
        assertEquals(View.INVISIBLE, call.findViewById(R.id.v_onevone_speaking).getVisibility());
        // Volume 50 is above the threshold, so the speaking view gains an animation.
        RtcEngine.remoteSpeaker(channel, Integer.parseInt(remote.id), 50);
        Waits.until(() -> call.findViewById(R.id.v_onevone_speaking).getAnimation() != null);
        RtcEngine.remoteSpeaker(channel, Integer.parseInt(remote.id), 0);

        // 60 s for 10 of the 100 diamonds; 600 s for 500 is too dear and opens the recharge screen
        LinearLayout prices = call.findViewById(R.id.ll_onevone_prices);
        // Waits for the loaded balance of 100 before buying, so the affordability check uses it.
        Waits.until(() -> "100".equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserDiamonds()));
        prices.getChildAt(0).performClick();
        // The 60 s bought adds to the 01:00 remaining, giving 02:00.
        Waits.until(() -> "02:00 left".equals(text(call, R.id.tv_onevone_remain_time)));
        assertEquals(60, remote.await(ImActionHelper.ONEVONE_RENEW).get("renew_second").getAsInt());
        assertEquals(call.getString(R.string.onevone_recharge_success), ShadowToast.getTextOfLatestToast());
        // The balance drops from 100 by 10 to 90.
        Waits.until(() -> "90".equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserDiamonds()));
        // The second price costs 500, which is more than 90. That opens the recharge screen, and
        // the count of 1 below shows no second renewal POST was made.
        prices.getChildAt(1).performClick();
        Intent recharge = shadowOf(call.getApplication()).getNextStartedActivity();
        assertEquals(RechargeNewActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(1, standIns.count("POST /v1/oneone/timerenew"));

        // Hanging up finishes the activity at once. The remote side then receives a hangup
        // carrying the invite's uuid.
        call.findViewById(R.id.btn_onevone_hangup).performClick();
        assertTrue(call.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(invite.get("uuid").getAsString(), remote.await(ImActionHelper.ONEVONE_HANGUP).get("uuid").getAsString());
        // out of the channel, the engine reports no more volumes
        Thread.sleep(300);
        int left = volumeReports.get();
        Thread.sleep(600);
        assertEquals(left, volumeReports.get());
    }

    @Test
    public void anAnsweredCallJoinsAsAnchorTakesTheRenewOfTheOtherSideAndEndsWithItsHangup() throws Exception {
        ActivityController<OnevoneActivity> controller = answerRemote();
        OnevoneActivity call = controller.get();
        // The remote side is told that the app user agreed, and the uuid in that action addresses
        // the later renewal and hangup.
        JsonObject agree = remote.await(ImActionHelper.ONEVONE_AGREE);
        // Exactly one channel joined, because each test instance starts with an empty map.
        Waits.until(() -> talking(call).equals(text(call, R.id.tv_onevone_state)) && joined.size() == 1);
        assertEquals("Guest " + remote.id, text(call, R.id.tv_onevone_user));

        // The other side renews with price id 1, which moves the app's display from 01:00 to
        // 02:00.
        remote.post("/v1/oneone/timerenew", "uuid", agree.get("uuid").getAsString(), "oneone_price_id", "1");
        Waits.until(() -> "02:00 left".equals(text(call, R.id.tv_onevone_remain_time)));

        // A hangup posted by the other side is enough to finish the app's call screen.
        remote.post("/v1/oneone/hangup", "uuid", agree.get("uuid").getAsString(), "type", "1");
        Waits.until(call::isFinishing);
        controller.pause().stop().destroy();
    }

    @Test
    public void aDeclineEndsTheInvitingStateEitherWay() throws Exception {
        ActivityController<OnevoneActivity> controller = callRemote();
        JsonObject invite = remote.await(ImActionHelper.ONEVONE_INVITE);
        // Type "2" declines. The caller's screen finishes and toasts onevone_declined.
        remote.post("/v1/oneone/process", "uuid", invite.get("uuid").getAsString(), "type", "2");
        Waits.until(() -> controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.onevone_declined), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        // The second half reverses roles: the remote side invites, and the app user rejects on the
        // incoming screen, which sends ONEVONE_REJECT and finishes.
        remote.post("/v1/oneone/invite", "user_id", me);
        Waits.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        OnevoneInviteActivity incoming = Robolectric.buildActivity(OnevoneInviteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        incoming.findViewById(R.id.btn_onevone_reject).performClick();
        assertNotNull(remote.await(ImActionHelper.ONEVONE_REJECT));
        Waits.until(incoming::isFinishing);
    }

    @Test
    public void callingNobodyShowsTheServersAnswerAndCloses() {
        ((EditText) home.findViewById(com.solvora.habibi.R.id.et_call_user_id)).setText("1");
        home.findViewById(com.solvora.habibi.R.id.btn_call).performClick();
        ActivityController<OnevoneActivity> controller = Robolectric.buildActivity(OnevoneActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Waits.until(() -> controller.get().isFinishing());
        assertEquals("no such user", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
