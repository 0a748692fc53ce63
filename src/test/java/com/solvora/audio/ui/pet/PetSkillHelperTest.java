/*
 * Checks the order in which a room plays pet-skill animations, taking the download of each skill's
 * SVGA file from the backend as the sign that it played. One skill arrives through a backend push.
 * Others are handed straight to the room's custom-message handler under event code 10520001. The
 * tests then advance the main looper in 200 ms steps until the downloads appear, and compare their
 * positions in the request log. enterRoom and leaveRoom bracket every test with a fresh room.
 */
package com.solvora.audio.ui.pet;

import android.os.Looper;

import bean.imbasebean.IMMessageDataCustom;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import manage.HabibiModuleManager;
import util.SvgaUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PetSkillHelperTest {
    private static final String ROOM = "100001";
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;

    @Before
    public void enterRoom() {
        controller = AppSession.enterRoom(AppSession.launchToHome(), ROOM);
        room = controller.get();
    }

    @After
    public void leaveRoom() {
        controller.pause().stop().destroy();
    }

    /**
     * A pet skill's data, its animation served by the backend stand-in.
     */
    private JsonObject skill(String giverId, String name) {
        // giver_id is what the test compares with the signed-in user's id. animation_url points at
        // /gift/<name>.svga, so each name gives its own request.
        JsonObject bean = new JsonObject();
        bean.addProperty("giver_id", giverId);
        bean.addProperty("animation_url", standIns.backend.getUrl() + "/gift/" + name + ".svga");
        return bean;
    }

    /**
     * Hands the room a pet-skill message at once.
     */
    private void feed(JsonObject skill) {
        JsonObject custom = new JsonObject();
        custom.addProperty("event_code", "10520001");
        // The skill is stored as a JSON string under data rather than as a nested object, and Gson
        // maps the envelope onto IMMessageDataCustom.
        custom.addProperty("data", skill.toString());
        room.onCallBackHandleCustomMessage(new Gson().fromJson(custom, IMMessageDataCustom.class));
    }

    /**
     * Index of the animation's download among the requests, -1 before it.
     */
    private int played(String name) {
        List<String> requests = standIns.backend.getRequests();
        for (int i = 0; i < requests.size(); i++) {
            // Matching on the prefix tolerates anything after the path, and the first match wins,
            // so a repeated download keeps its first index.
            if (requests.get(i).startsWith("GET /gift/" + name + ".svga")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Animations move on as the clock does.
     */
    private static void playUntil(java.util.concurrent.Callable<Boolean> condition) {
        Waits.until(() -> {
            // Each poll advances the main looper by 200 ms, so queued animation steps can run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    @Test
    public void skillsPlayOneAtATimeTheUsersOwnFirst() {
        standIns.backend.pushCustomMessage(ROOM, "10520001", skill("4242", "fire"));
        // The first skill is left playing, so the two fed below have to queue behind it.
        Waits.until(() -> played("fire") != -1);

        // Both wait while the first plays; the user's own comes first although it came last.
        feed(skill("4243", "ice"));
        feed(skill(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId(), "mine"));
        playUntil(() -> played("mine") != -1 && played("ice") != -1);
        // A lower request index means an earlier download: "mine", fed second, is expected before
        // "ice".
        assertTrue(played("mine") < played("ice"));
    }

    @Test
    public void skillIsDroppedWhileBigSvgaIsOff() {
        SvgaUtil.disableBigSvga();
        // The finally block turns big SVGA back on even if feed throws, so the next feed runs with
        // it enabled.
        try {
            feed(skill("4242", "dropped"));
        } finally {
            SvgaUtil.enableBigSvga();
        }
        feed(skill("4242", "shown"));
        // Waiting for the second skill's download before checking the first gives any queued
        // playback time to reach the dropped one.
        playUntil(() -> played("shown") != -1);
        assertFalse(played("dropped") != -1);
    }
}
