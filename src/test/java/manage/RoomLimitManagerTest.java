/*
 * Tests how the singleton RoomLimitManager turns counts of animations and gift messages into limit
 * levels and flags, and how startSvgaLimit applies them to mic frames, mounts and RoomConfigModel.
 * The singleton outlives each test, so setUp reads both values once. Each helper pairs an add with
 * an immediate read, so each result reflects only that count.
 */
package manage;

import android.os.Build;

import com.solvora.audio.ui.room.model.RoomConfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomLimitManagerTest {
    private final RoomLimitManager limits = RoomLimitManager.getInstance();

    @Before
    public void setUp() {
        // Counts of an earlier test are consumed.
        limits.getSvgaLimitLevel();
        limits.getLimitGiftMessage();
    }

    /**
     * Adds a count and reads the level at once, so the result reflects just this count.
     */
    private int level(int animations) {
        limits.addSvgaLimitCount(animations);
        return limits.getSvgaLimitLevel();
    }

    private boolean limited(int messages) {
        limits.addGiftMeesageLimitCount(messages);
        return limits.getLimitGiftMessage();
    }

    @Test
    public void levelsByCountAndSdk() {
        // Above Android P a room takes twice the animations and messages.
        assertEquals(0, level(9));
        // At the runner's SDK, 9 is level 0, 10 to 19 is level 5 and 20 is level 6; 100 messages
        // turns the message limit on and 99 does not.
        assertEquals(5, level(10));
        assertEquals(5, level(19));
        assertEquals(6, level(20));
        assertFalse(limited(99));
        assertTrue(limited(100));

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P by reflection, which halves the thresholds to 5, 10 and 50; the
        // finally block restores the real value so that later tests see the runner's SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertEquals(0, level(4));
            assertEquals(5, level(5));
            assertEquals(6, level(10));
            assertFalse(limited(49));
            assertTrue(limited(50));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void busyRoomDropsFramesFirstThenGiftAnimations() {
        limits.addSvgaLimitCount(10);
        // Ten animations reach level 5: mic frames and mounts are switched off, but gift
        // animations stay on.
        limits.startSvgaLimit();
        assertFalse(limits.isEnableMicFrame());
        assertFalse(limits.isEnableMount());
        assertTrue(RoomConfigModel.getInstance().enableGiftSvga());

        limits.addSvgaLimitCount(20);
        limits.addGiftMeesageLimitCount(100);
        limits.startSvgaLimit();
        // Twenty animations also stop gift animations, and 100 messages turn on the gift message
        // limit.
        assertFalse(RoomConfigModel.getInstance().enableGiftSvga());
        assertTrue(RoomConfigModel.getInstance().isLimitGiftMessage());

        // A quiet period lifts every limit.
        limits.startSvgaLimit();
        // Nothing was added since the previous start, so frames, gift animations and messages are
        // all released.
        assertTrue(limits.isEnableMicFrame());
        assertTrue(RoomConfigModel.getInstance().enableGiftSvga());
        assertFalse(RoomConfigModel.getInstance().isLimitGiftMessage());
    }
}
