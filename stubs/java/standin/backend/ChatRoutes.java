package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: the room chat's routes. A user may send a find-friends broadcast
 * once every FIND_FRIENDS_WAIT seconds, and the check tells how long is left; the dirty-word list
 * is served as configured; following a room needs a signed-in user; each join of a room tells
 * the room who entered ("user_enter").
 */
class ChatRoutes implements BackendServer.Area {
    static final long FIND_FRIENDS_WAIT = 300;
    static final String[] DIRTY_WORDS = {"badword", "idiot"};
    private static final long NEW_USER_SECONDS = 24 * 3600;
    private static final Pattern JOIN = Pattern.compile("/v1/rooms/(\\d+)/join");
    private static final Pattern FOLLOW = Pattern.compile("/v1/rooms/\\d+/follow");

    private final BackendServer backend;
    private final Map<String, Long> lastBroadcast = new HashMap<>();

    ChatRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        JsonObject me = backend.usersByToken.get(token);
        switch (path) {
            case "/v1/friends/broadcast/check":
                Long last = me == null ? null : lastBroadcast.get(me.get("id").getAsString());
                long left = last == null ? 0 : Math.max(0, FIND_FRIENDS_WAIT - (System.currentTimeMillis() - last) / 1000);
                JsonObject check = new JsonObject();
                check.addProperty("time_limit", left);
                return check;
            case "/v1/friends/broadcast":
                if (me == null) {
                    return new BackendServer.ApiError(401, "not signed in");
                }
                lastBroadcast.put(me.get("id").getAsString(), System.currentTimeMillis());
                return null;
            case "/v1/configs/dirtywords":
                JsonArray words = new JsonArray();
                for (String word : DIRTY_WORDS) {
                    words.add(word);
                }
                JsonObject list = new JsonObject();
                list.addProperty("version", "1");
                list.add("words", words);
                return list;
            default:
                if (FOLLOW.matcher(path).matches()) {
                    return me == null ? new BackendServer.ApiError(401, "not signed in") : "followed";
                }
                Matcher join = JOIN.matcher(path);
                if (join.matches() && me != null) {
                    JsonObject enter = new JsonObject();
                    enter.add("user", BackendServer.audience(me));
                    enter.addProperty("new_user", me.has("created_at")
                            && System.currentTimeMillis() / 1000 - me.get("created_at").getAsLong() < NEW_USER_SECONDS);
                    backend.pushRoomMessage(join.group(1), "user_enter", enter);
                }
                // the join itself is answered by the rooms' routes
                return BackendServer.NOT_MINE;
        }
    }
}
