/*
 * Keeps a bounded, thread-safe log of recent events as timestamped strings. Once 30 are held, each
 * new event drops the oldest; getEvents returns a copy, oldest first.
 */
package report;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The last events before a crash (activities created and destroyed), kept for the crash report.
 */
public class CrashLogEventHelper {
    private static final int MAX_EVENTS = 30;
    private static final CrashLogEventHelper instance = new CrashLogEventHelper();

    private final Deque<String> events = new ArrayDeque<>();

    public static CrashLogEventHelper getInstance() {
        return instance;
    }

    public synchronized void log(String event, String detail) {
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        // Entry format: milliseconds since the epoch, event, detail, separated by spaces.
        events.addLast(System.currentTimeMillis() + " " + event + " " + detail);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
