/*
 * Groups peer messages by uid in a map guarded by the instance lock: insertMessage appends, and
 * getMessages returns a snapshot. Nothing is written to storage, so all lists vanish when the
 * process ends.
 */
package com.solvora.goim.hauhinia.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Peer messages of this run, kept in memory per peer uid in arrival order.
 */
public class PeerMessageDB {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final PeerMessageDB instance = new PeerMessageDB();

    private final Map<Long, List<IMessage>> messages = new HashMap<>();

    public static PeerMessageDB getInstance() {
        return instance;
    }

    public synchronized void insertMessage(IMessage msg, long uid) {
        List<IMessage> list = messages.get(uid);
        // The first message for a uid creates its list.
        if (list == null) {
            list = new ArrayList<>();
            messages.put(uid, list);
        }
        list.add(msg);
    }

    public synchronized List<IMessage> getMessages(long uid) {
        List<IMessage> list = messages.get(uid);
        // A copy is returned, so callers can change it freely, and later inserts do not affect a
        // list already handed out; an unknown uid gets a new empty list.
        return list == null ? new ArrayList<IMessage>() : new ArrayList<>(list);
    }
}
