package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.im.ImPackets;
import standin.im.ImServer;

/**
 * The backend stand-in's routes of the message module and the IM API: each user's photo wall, the
 * upload token and the upload itself (the file is kept and served at the URL it answers), a room's
 * barrage (sent to the room as a danmaku line), message recall and picture reports.
 */
class MessageRoutes implements BackendServer.Area {
    private final BackendServer backend;
    private final Map<String, List<String>> albums = new HashMap<>();
    private int uploadCount;
    /**
     * The uploaded files, by the path they are served at.
     */
    private final Map<String, byte[]> files = new HashMap<>();

    MessageRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        JsonObject me = backend.usersByToken.get(token);
        Matcher room = Pattern.compile("/(?:v2|live)/(\\d+)/barrage|/v1/rooms/(\\d+)/(?:msg/recall|im/image_report)").matcher(path);
        if (room.matches()) {
            if (me == null) {
                return new BackendServer.ApiError(401, "not signed in");
            }
            if (room.group(1) != null) {
                JsonObject line = BackendServer.audience(me);
                line.addProperty("text", params.get("content"));
                line.addProperty("room_id", room.group(1));
                ImServer.getInstance().sendRoomPacket(room.group(1), ImPackets.danmaku(line.toString()));
            }
            return null;
        }
        switch (path) {
            case "/v1/sts":
                if (me == null) {
                    return new BackendServer.ApiError(401, "not signed in");
                }
                JsonObject sts = new JsonObject();
                sts.addProperty("upload_url", "https://upload.app.example/upload/" + params.get("type") + "/"
                        + me.get("id").getAsString() + "-" + (++uploadCount));
                return sts;
            case "/v2/users/album":
                JsonArray photos = new JsonArray();
                for (String url : album(params.get("user_id"))) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("url", url);
                    photos.add(photo);
                }
                return photos;
            case "/v2/users/update_album":
                if (me == null) {
                    return new BackendServer.ApiError(401, "not signed in");
                }
                List<String> album = album(me.get("id").getAsString());
                album.clear();
                for (JsonElement url : backend.gson.fromJson(params.get("albums"), JsonArray.class)) {
                    album.add(url.getAsString());
                }
                if ("1".equals(params.get("update_avatar")) && !album.isEmpty()) {
                    me.addProperty("avatar", album.get(0));
                }
                return null;
            default:
                return BackendServer.NOT_MINE;
        }
    }

    /**
     * A file sent to an upload address of v1/sts: kept, and answered with the URL it is served at.
     */
    synchronized Object upload(String path, byte[] file, String token) {
        if (backend.usersByToken.get(token) == null || file.length == 0) {
            return new BackendServer.ApiError(400, "no file");
        }
        String served = "/files/photo" + path.substring("/upload".length()) + ".jpg";
        files.put(served, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", backend.getUrl() + served);
        return answer;
    }

    /**
     * The uploaded file served at the path, or null.
     */
    synchronized byte[] file(String path) {
        return files.get(path);
    }

    /**
     * The user's photo wall, as saved.
     */
    synchronized List<String> album(String userId) {
        List<String> album = albums.get(userId);
        if (album == null) {
            album = new ArrayList<>();
            albums.put(userId, album);
        }
        return album;
    }
}
