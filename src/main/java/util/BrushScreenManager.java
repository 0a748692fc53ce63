package util;

/**
 * Keeps a user from flooding the room chat: more than MAX_MESSAGES sends within WINDOW_MS is too
 * fast.
 */
public class BrushScreenManager {
    private static final int MAX_MESSAGES = 5;
    private static final long WINDOW_MS = 10_000;
    private static final BrushScreenManager instance = new BrushScreenManager();

    private final long[] sendTimes = new long[MAX_MESSAGES];
    private int next;

    public static BrushScreenManager getInstance() {
        return instance;
    }

    /**
     * Counts this send; true when it would be the sixth within ten seconds (it is then not counted).
     */
    public synchronized boolean isSendTooFast() {
        long now = System.currentTimeMillis();
        if (sendTimes[next] != 0 && now - sendTimes[next] < WINDOW_MS) {
            return true;
        }
        sendTimes[next] = now;
        next = (next + 1) % MAX_MESSAGES;
        return false;
    }
}
