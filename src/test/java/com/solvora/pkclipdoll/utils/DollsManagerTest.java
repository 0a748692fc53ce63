/*
 * Runs DollsManager against a fixed doll config and field layout, and moves the game server's
 * clock by replacing the room game info between checks. setUp fills ConfigManager first, then
 * starts init and waits for its onCompleted before calling initDolls. tearDown destroys the shared
 * instance. The tests read doll ids in getShowDolls order, so each expected list is ordered.
 */
package com.solvora.pkclipdoll.utils;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.Gson;
import com.solvora.habibi.Waits;
import com.solvora.pkclipdoll.beans.Doll;
import com.solvora.pkclipdoll.beans.RoomGameInfo;
import com.solvora.pkclipdoll.beans.StartConfigList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The field's dolls: each shows at its time, one under another waits until 2 s after that one
 * is taken, and those the game server has as taken stay off.
 */
@RunWith(RobolectricTestRunner.class)
public class DollsManagerTest {
    /**
     * Config 2 is a 1×1 doll worth 20, and config 4 is a 3×3 doll worth 100.
     */
    private static final String CONFIG = "{\"doll_config\":{"
            + "\"2\":{\"id\":2,\"width\":1,\"height\":1,\"weight\":1,\"score\":20},"
            + "\"4\":{\"id\":4,\"width\":3,\"height\":3,\"weight\":3,\"score\":100}}}";
    /**
     * At time 0, doll 2 (1×1 at 4,4) is the one that waits under doll 1 (3×3 at 3,3), and doll 3
     * is the one clawed_doll_id lists as taken; doll 4 comes with the layer at time 5.
     */
    private static final String GAME = "{\"layout\":["
            + "{\"time\":0,\"layer\":[{\"doll_id\":1,\"cfg_id\":4,\"x\":3,\"y\":3},{\"doll_id\":2,\"cfg_id\":2,\"x\":4,\"y\":4},"
            + "{\"doll_id\":3,\"cfg_id\":2,\"x\":0,\"y\":0}]},"
            + "{\"time\":5,\"layer\":[{\"doll_id\":4,\"cfg_id\":2,\"x\":8,\"y\":8}]}],"
            + "\"clawed_doll_id\":%s,\"started_at\":1000,\"server_timestamp\":%d}";
    private final Gson gson = new Gson();
    /**
     * Only init's onCompleted sets this; JUnit builds a fresh test instance for each test, so it
     * starts false.
     */
    private boolean ready;

    @Before
    public void setUp() {
        ConfigManager.getInstance().setStartConfigList(gson.fromJson(CONFIG, StartConfigList.class));
        // The game info is in place before init, at 0 s elapsed with doll 3 taken.
        startedSecondsAgo(0, "[3]");
        DollsManager.getInstance().init(RuntimeEnvironment.getApplication(), new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onError(AppException e) {
            }

            @Override
            public void onCompleted() {
                ready = true;
            }
        });
        // onError leaves ready false, so a failing init does not end this wait.
        Waits.until(() -> ready);
        DollsManager.getInstance().initDolls(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // getInstance hands every test the same manager, so it is destroyed here for the next
        // setUp to init anew.
        DollsManager.getInstance().destroy();
    }

    private void startedSecondsAgo(int seconds, String clawed) {
        // server_timestamp is started_at (1000) plus seconds; for example, 5 gives 1005, which is
        // 5 s into the game.
        ConfigManager.getInstance().setRoomGameInfo(gson.fromJson(String.format(GAME, clawed, 1000 + seconds), RoomGameInfo.class));
    }

    private static List<Integer> shown() {
        List<Integer> ids = new ArrayList<>();
        for (Doll doll : DollsManager.getInstance().getShowDolls()) {
            ids.add(doll.getId());
        }
        return ids;
    }

    @Test
    public void aDollShowsAtItsTimeAndOneTakenByTheServerNever() {
        // At 0 s only doll 1 shows: doll 2 is under it, doll 3 is taken and doll 4 is not yet due.
        assertEquals(List.of(1), shown());
        startedSecondsAgo(5, "[3]");
        assertEquals(List.of(1, 4), shown());
    }

    @Test
    public void aDollUnderAnotherShowsTwoSecondsAfterThatOneIsTaken() {
        startedSecondsAgo(10, "[3]");
        Doll upper = DollsManager.getInstance().getDollById(1);
        // The doll is marked taken before updateDollList(1), which gives it a clip time.
        upper.setCliped(true);
        DollsManager.getInstance().updateDollList(1);
        // Taken 10 s into the game, the clip time is expected near 10,000, within 100.
        assertEquals(10_000, upper.getClipTime(), 100);
        assertEquals(List.of(4), shown());
        startedSecondsAgo(11, "[3]");
        // At 11 s, one second after doll 1 was taken, doll 2 still waits.
        assertEquals(List.of(4), shown());
        startedSecondsAgo(12, "[3]");
        // At 12 s doll 2 shows, listed after doll 4.
        assertEquals(List.of(4, 2), shown());
    }
}
