/*
 * A single enum instance holds the user id and the groups. The event method starts a builder that
 * collects parameters in insertion order, and report logs them.
 */
package com.cynefen.common.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event reporting: an event with its parameters, tagged with the user id and the groups set so far.
 */
public enum Analytics {
    INSTANCE;

    private static final String TAG = "Analytics";

    private String userId;
    private final Map<String, String> groups = new LinkedHashMap<>();

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGroup(String key, String value) {
        // A repeated key replaces its value but keeps its first position in the map.
        groups.put(key, value);
    }

    public Event event(String name) {
        return new Event(name);
    }

    public class Event {
        private final String name;
        private final Map<String, String> params = new LinkedHashMap<>();

        Event(String name) {
            this.name = name;
        }

        public Event addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public void report() {
            // The user id and groups are read when report runs, not when the event was created.
            Log.i(TAG, name + " " + params + " user=" + userId + " groups=" + groups);
        }
    }
}
