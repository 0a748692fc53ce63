package standin.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Backend stand-in routes of the lives: a signed-in user opens a live in their own room (room N is
 * user N's) with a title and a cover, and gets a new stream for it; a room that is live answers
 * its stream.
 */
class LiveRoutes implements BackendServer.Area {
    private final BackendServer backend;
    /** The open lives by room: title, cover and stream. */
    private final Map<String, JsonObject> lives = new HashMap<>();
    private int streams;

    LiveRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        switch (path) {
            case "/live/open":
                JsonObject me = backend.usersByToken.get(token);
                if (me == null) {
                    return new BackendServer.ApiError(401, "not signed in");
                }
                String title = params.get("title");
                if (title == null || title.trim().isEmpty()) {
                    return new BackendServer.ApiError(400, "no title");
                }
                String roomId = me.get("id").getAsString();
                JsonObject live = new JsonObject();
                live.addProperty("room_id", roomId);
                live.addProperty("stream_id", "live_" + roomId + "_" + (++streams));
                live.addProperty("title", title);
                live.addProperty("cover", params.get("cover"));
                lives.put(roomId, live);
                return live;
            case "/live/stream/id":
                JsonObject room = lives.get(params.get("room_id"));
                if (room == null) {
                    return new BackendServer.ApiError(404, "room " + params.get("room_id") + " is not live");
                }
                JsonObject stream = new JsonObject();
                stream.addProperty("stream_id", room.get("stream_id").getAsString());
                return stream;
            default:
                return BackendServer.NOT_MINE;
        }
    }
}
