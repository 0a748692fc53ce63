package standin.backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Backend stand-in routes of the room music: the music rule of a room, a library of 20 songs.
 */
class MusicRoutes implements BackendServer.Area {
    static final int LIBRARY_SIZE = 20;

    MusicRoutes(BackendServer backend) {
    }

    @Override
    public Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!"/v1/music/rule".equals(path)) {
            return BackendServer.NOT_MINE;
        }
        JsonObject rule = new JsonObject();
        rule.addProperty("room_id", params.get("room_id"));
        rule.addProperty("limit_new", LIBRARY_SIZE);
        return rule;
    }
}
