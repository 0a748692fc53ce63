// Stand-in for the GoIM messaging server (room groups and per-user system pushes), which cannot be
// had here. It keeps everything in this process: clients connect by uid, room listeners get every
// packet sent to their room, and each room keeps its last packets as history.
package standin.im;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * In-process IM hub. Deliveries (room packets and system messages) run on one background thread
 * in the order they were sent; each delivery goes to the listeners registered when it was sent.
 */
public final class ImServer {

    public interface RoomListener {
        void onRoomPacket(String roomId, String packet);
    }

    public interface SystemListener {
        void onSystemMessage(String json);
    }

    public interface LinkListener {
        void onLinkChange(boolean up);
    }

    private static final int HISTORY_SIZE = 50;
    private static final ImServer INSTANCE = new ImServer();

    private final Map<Integer, SystemListener> clients = new LinkedHashMap<>();
    private final Map<Integer, SystemListener> dropped = new HashMap<>();
    private final Map<Integer, LinkListener> links = new HashMap<>();
    private final Map<String, List<RoomListener>> rooms = new HashMap<>();
    private final Map<String, Deque<String>> histories = new HashMap<>();
    private final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-delivery");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ImServer getInstance() {
        return INSTANCE;
    }

    /**
     * A second connect with the same uid replaces the earlier client.
     */
    public synchronized void connect(String host, int uid, String token, SystemListener l) {
        clients.put(uid, l);
    }

    public synchronized void disconnect(int uid) {
        clients.remove(uid);
    }

    /**
     * The client of uid hears when the server drops its connection and when it takes it back.
     */
    public synchronized void watchLink(int uid, LinkListener l) {
        links.put(uid, l);
    }

    /**
     * Drops the connection of uid: it gets no system messages until the connection is taken back.
     */
    public synchronized void dropLink(int uid) {
        SystemListener client = clients.remove(uid);
        if (client != null) {
            dropped.put(uid, client);
            notifyLink(uid, false);
        }
    }

    public synchronized void takeBackLink(int uid) {
        SystemListener client = dropped.remove(uid);
        if (client != null) {
            clients.put(uid, client);
            notifyLink(uid, true);
        }
    }

    private void notifyLink(int uid, final boolean up) {
        final LinkListener listener = links.get(uid);
        if (listener != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onLinkChange(up);
                }
            });
        }
    }

    public synchronized void joinRoom(String roomId, RoomListener l) {
        List<RoomListener> listeners = rooms.get(roomId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            rooms.put(roomId, listeners);
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void leaveRoom(String roomId, RoomListener l) {
        List<RoomListener> listeners = rooms.get(roomId);
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public synchronized void sendRoomPacket(final String roomId, final String packet) {
        Deque<String> history = histories.get(roomId);
        if (history == null) {
            history = new ArrayDeque<>();
            histories.put(roomId, history);
        }
        history.addLast(packet);
        if (history.size() > HISTORY_SIZE) {
            history.removeFirst();
        }
        List<RoomListener> listeners = rooms.get(roomId);
        final List<RoomListener> targets = listeners == null ? new ArrayList<RoomListener>() : new ArrayList<>(listeners);
        deliver(new Runnable() {
            @Override
            public void run() {
                for (RoomListener listener : targets) {
                    listener.onRoomPacket(roomId, packet);
                }
            }
        });
    }

    /**
     * The room's last packets, oldest first.
     */
    public synchronized List<String> history(String roomId) {
        Deque<String> history = histories.get(roomId);
        return history == null ? new ArrayList<String>() : new ArrayList<>(history);
    }

    public synchronized void pushSystemMessage(final String json) {
        final List<SystemListener> targets = new ArrayList<>(clients.values());
        deliver(new Runnable() {
            @Override
            public void run() {
                for (SystemListener listener : targets) {
                    listener.onSystemMessage(json);
                }
            }
        });
    }

    /**
     * Sends a system message to the one user uid, if connected.
     */
    public synchronized void pushSystemMessage(int uid, final String json) {
        final SystemListener target = clients.get(uid);
        if (target != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    target.onSystemMessage(json);
                }
            });
        }
    }

    public synchronized void reset() {
        clients.clear();
        dropped.clear();
        links.clear();
        rooms.clear();
        histories.clear();
    }

    private void deliver(final Runnable task) {
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
