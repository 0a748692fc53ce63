package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PK clip doll game server (/game/pk/...): one game a room, its players (four
 * seats) and their scores, on one field of dolls (the same each game). A doll reported caught
 * scores its kind's score (what a box holds), once; a prop caught is used, and a doll blown up by
 * the user's bomb scores nothing. game_timeout after the start it sends the end and the winner
 * (the highest score, the earlier seat on a tie). Its messages reach the room as custom IM
 * messages (event codes 1046xxxx).
 */
class PKClipDollRoutes implements BackendServer.Area {
    private static final int SEATS = 4;
    private static final int GAME_TIMEOUT = 180;
    private static final int BOMB = 9;
    private static final String CONFIG = "{\"configs\":["
            + "{\"id\":1,\"cost\":10,\"min_people\":2,\"commission\":10},"
            + "{\"id\":2,\"cost\":50,\"min_people\":2,\"commission\":10},"
            + "{\"id\":3,\"cost\":100,\"min_people\":3,\"commission\":10}],\"doll_config\":{"
            + "\"1\":{\"id\":1,\"width\":2,\"height\":1,\"weight\":1,\"score\":50},"
            + "\"2\":{\"id\":2,\"width\":1,\"height\":1,\"weight\":1,\"score\":20},"
            + "\"3\":{\"id\":3,\"width\":2,\"height\":2,\"weight\":2,\"score\":50},"
            + "\"4\":{\"id\":4,\"width\":3,\"height\":3,\"weight\":3,\"score\":100},"
            + "\"5\":{\"id\":5,\"width\":1,\"height\":1,\"weight\":1,\"score\":300},"
            + "\"6\":{\"id\":6,\"width\":2,\"height\":1,\"weight\":2,\"score\":5},"
            + "\"7\":{\"id\":7,\"width\":1,\"height\":2,\"weight\":2,\"score\":5},"
            + "\"8\":{\"id\":8,\"width\":2,\"height\":2,\"weight\":2,\"score\":0},"
            + "\"9\":{\"id\":9,\"width\":1,\"height\":1,\"weight\":1,\"score\":0},"
            + "\"10\":{\"id\":10,\"width\":1,\"height\":1,\"weight\":1,\"score\":0}}}";
    /**
     * The field: time (s), doll id, kind, what a box holds (0: itself), plaid x and y. Doll 2 lies
     * under doll 1; the claws of seats 0 and 1 meet on doll 1 when they go straight.
     */
    private static final int[][] FIELD = {
            {0, 1, 4, 0, 3, 3}, {0, 2, 2, 0, 4, 4}, {0, 3, 5, 0, 9, 2}, {0, 4, 3, 0, 4, 11},
            {0, 5, 8, 10, 8, 11}, {0, 6, 6, 0, 5, 8}, {0, 7, 7, 0, 9, 6}, {0, 8, 1, 0, 1, 14},
            {0, 9, 9, 0, 6, 14}, {0, 10, 1, 0, 9, 0}, {10, 11, 3, 0, 6, 1}, {10, 12, 5, 0, 2, 9},
            {10, 13, 4, 0, 7, 7}, {20, 14, 1, 0, 5, 12}, {20, 15, 10, 0, 10, 8}, {20, 16, 9, 0, 1, 6}};

    private final BackendServer backend;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pk-clip-doll-timer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The game of each room, by room id.
     */
    private final Map<String, JsonObject> games = new HashMap<>();
    private int nextGameId = 1;

    PKClipDollRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!path.startsWith("/game/pk/")) {
            return BackendServer.NOT_MINE;
        }
        String rest = path.substring("/game/pk/".length());
        JsonObject request = body == null || body.isEmpty() ? new JsonObject() : backend.gson.fromJson(body, JsonObject.class);
        JsonObject me = backend.usersByToken.get(token);
        Matcher info = Pattern.compile("([^/]+)/info").matcher(rest);
        if (info.matches()) {
            return info(info.group(1));
        }
        if ("config".equals(rest)) {
            return backend.gson.fromJson(CONFIG, JsonObject.class);
        }
        if (me == null) {
            return new BackendServer.ApiError(401, "not signed in");
        }
        if ("create".equals(rest)) {
            return create(request, me);
        }
        JsonObject game = gameById(request.has("game_id") ? request.get("game_id").getAsInt() : 0);
        if (game == null) {
            return new BackendServer.ApiError(404, "no such game");
        }
        switch (rest) {
            case "join":
                return join(game, me);
            case "exit":
                return exit(game, me);
            case "cancel":
                return cancel(game, me);
            case "start":
                return start(game, me);
            case "report":
                return report(game, me, request);
            case "prop":
                return prop(game, me, request);
            default:
                return new BackendServer.ApiError(404, "no PK clip doll route " + rest);
        }
    }

    private JsonObject info(String roomId) {
        JsonObject game = games.get(roomId);
        if (game == null) {
            game = new JsonObject();
            game.addProperty("id", 0);
            game.addProperty("status", 0);
            game.add("player", new JsonArray());
        }
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
        return game.deepCopy();
    }

    private Object create(JsonObject request, JsonObject me) {
        String roomId = request.get("room_id").getAsString();
        if (games.containsKey(roomId)) {
            return new BackendServer.ApiError(409, "A PK clip doll game is already on in this room");
        }
        JsonObject config = null;
        for (JsonElement option : backend.gson.fromJson(CONFIG, JsonObject.class).getAsJsonArray("configs")) {
            if (option.getAsJsonObject().get("id").getAsInt() == request.get("config_id").getAsInt()) {
                config = option.getAsJsonObject();
            }
        }
        if (config == null) {
            return new BackendServer.ApiError(400, "no such cost");
        }
        JsonObject game = new JsonObject();
        game.addProperty("id", nextGameId++);
        game.addProperty("room_id", roomId);
        game.addProperty("status", 1);
        game.addProperty("pay_type", 0);
        game.add("config", config);
        game.add("player", new JsonArray());
        if (request.get("join_now").getAsInt() == 1) {
            game.getAsJsonArray("player").add(player(me));
        }
        games.put(roomId, game);
        push(game, "10460001", extra(game));
        JsonObject result = new JsonObject();
        result.addProperty("game_id", game.get("id").getAsInt());
        return result;
    }

    private Object join(JsonObject game, JsonObject me) {
        JsonArray players = game.getAsJsonArray("player");
        if (game.get("status").getAsInt() != 1 || players.size() >= SEATS || indexOf(game, me.get("id").getAsString()) >= 0) {
            return new BackendServer.ApiError(400, "cannot join this game");
        }
        JsonObject player = player(me);
        players.add(player);
        push(game, "10460008", extra(player));
        return null;
    }

    private Object exit(JsonObject game, JsonObject me) {
        int index = indexOf(game, me.get("id").getAsString());
        if (game.get("status").getAsInt() != 1 || index < 0) {
            return new BackendServer.ApiError(400, "not in this game's lobby");
        }
        push(game, "10460007", extra(game.getAsJsonArray("player").remove(index)));
        return null;
    }

    /**
     * The first player (who created it) cancels a game before it starts.
     */
    private Object cancel(JsonObject game, JsonObject me) {
        if (game.get("status").getAsInt() != 1 || indexOf(game, me.get("id").getAsString()) != 0) {
            return new BackendServer.ApiError(403, "only the first player cancels the game");
        }
        games.remove(game.get("room_id").getAsString());
        push(game, "10460005", new JsonObject());
        return null;
    }

    private Object start(final JsonObject game, JsonObject me) {
        if (game.get("status").getAsInt() != 1 || indexOf(game, me.get("id").getAsString()) != 0) {
            return new BackendServer.ApiError(403, "only the first player starts the game");
        }
        if (game.getAsJsonArray("player").size() < game.getAsJsonObject("config").get("min_people").getAsInt()) {
            return new BackendServer.ApiError(400, "Not enough players yet");
        }
        JsonArray layout = new JsonArray();
        JsonObject time = null;
        for (int[] doll : FIELD) {
            if (time == null || time.get("time").getAsInt() != doll[0]) {
                time = new JsonObject();
                time.addProperty("time", doll[0]);
                time.add("layer", new JsonArray());
                layout.add(time);
            }
            JsonObject layer = new JsonObject();
            layer.addProperty("doll_id", doll[1]);
            layer.addProperty("cfg_id", doll[2]);
            layer.addProperty("true_cfg_id", doll[3]);
            layer.addProperty("x", doll[4]);
            layer.addProperty("y", doll[5]);
            time.getAsJsonArray("layer").add(layer);
        }
        long now = System.currentTimeMillis() / 1000;
        game.addProperty("status", 2);
        game.add("layout", layout);
        game.add("clawed_doll_id", new JsonArray());
        game.add("props", new JsonObject());
        game.addProperty("game_timeout", GAME_TIMEOUT);
        game.addProperty("started_at", now);
        game.addProperty("server_timestamp", now);
        push(game, "10460002", extra(game));
        timer.schedule(() -> end(game), GAME_TIMEOUT, TimeUnit.SECONDS);
        return null;
    }

    /**
     * A doll taken by the player: it scores what it is, unless the player's bomb (prop_id) blew
     * it up.
     */
    private Object report(JsonObject game, JsonObject me, JsonObject request) {
        int index = indexOf(game, me.get("id").getAsString());
        String propId = request.has("prop_id") ? request.get("prop_id").getAsString() : "0";
        JsonElement bombOwner = game.has("props") ? game.getAsJsonObject("props").get(propId) : null;
        if (!"0".equals(propId) && (bombOwner == null || !bombOwner.equals(me.get("id")))) {
            return new BackendServer.ApiError(400, "not your bomb");
        }
        int[] doll = take(game, index, request.get("doll_id").getAsInt());
        if (doll == null) {
            return new BackendServer.ApiError(400, "that doll cannot be taken");
        }
        JsonObject player = game.getAsJsonArray("player").get(index).getAsJsonObject();
        if ("0".equals(propId)) {
            player.addProperty("score", player.get("score").getAsInt() + dollConfig(doll).get("score").getAsInt());
        } else {
            game.getAsJsonObject("props").remove(propId);
        }
        JsonObject result = new JsonObject();
        result.add("total_score", player.get("score"));
        return result;
    }

    /**
     * A prop taken by the player; a bomb is theirs until they use it.
     */
    private Object prop(JsonObject game, JsonObject me, JsonObject request) {
        int[] doll = take(game, indexOf(game, me.get("id").getAsString()), request.get("doll_id").getAsInt());
        if (doll == null || dollConfig(doll).get("id").getAsInt() < BOMB) {
            return new BackendServer.ApiError(400, "that prop cannot be taken");
        }
        if (dollConfig(doll).get("id").getAsInt() == BOMB) {
            game.getAsJsonObject("props").add(String.valueOf(doll[1]), me.get("id"));
        }
        return null;
    }

    /**
     * The doll of the field, now taken by the player at index; null when the game is not on, the
     * player is not in it or the doll is gone.
     */
    private static int[] take(JsonObject game, int index, int dollId) {
        JsonArray clawed = game.getAsJsonArray("clawed_doll_id");
        if (game.get("status").getAsInt() != 2 || index < 0 || clawed.contains(new JsonPrimitive(dollId))) {
            return null;
        }
        for (int[] doll : FIELD) {
            if (doll[1] == dollId) {
                clawed.add(dollId);
                return doll;
            }
        }
        return null;
    }

    private JsonObject dollConfig(int[] doll) {
        return backend.gson.fromJson(CONFIG, JsonObject.class).getAsJsonObject("doll_config")
                .getAsJsonObject(String.valueOf(doll[3] > 0 ? doll[3] : doll[2]));
    }

    /**
     * The time is up: the end, then the highest score wins the pot, less the commission.
     */
    private synchronized void end(JsonObject game) {
        if (games.get(game.get("room_id").getAsString()) != game
                || !backend.getUrl().equals(System.getProperty(BackendServer.PROPERTY))) {
            return;
        }
        games.remove(game.get("room_id").getAsString());
        push(game, "10460003", new JsonObject());
        JsonObject winner = null;
        JsonArray ranks = new JsonArray();
        for (JsonElement element : game.getAsJsonArray("player")) {
            JsonObject player = element.getAsJsonObject();
            if (winner == null || player.get("score").getAsInt() > winner.get("score").getAsInt()) {
                winner = player;
            }
            JsonObject rank = new JsonObject();
            rank.add("alias_user_id", player.get("alias_user_id"));
            rank.add("score", player.get("score"));
            ranks.add(rank);
        }
        JsonObject config = game.getAsJsonObject("config");
        JsonObject rankList = new JsonObject();
        rankList.add("players", ranks);
        rankList.add("pay_type", game.get("pay_type"));
        rankList.addProperty("total_capital", game.getAsJsonArray("player").size() * config.get("cost").getAsInt()
                * (100 - config.get("commission").getAsInt()) / 100);
        JsonObject win = new JsonObject();
        win.add("winner", winner);
        win.add("extra", rankList);
        push(game, "10460009", win);
    }

    private JsonObject gameById(int gameId) {
        for (JsonObject game : games.values()) {
            if (game.get("id").getAsInt() == gameId) {
                return game;
            }
        }
        return null;
    }

    private static int indexOf(JsonObject game, String userId) {
        JsonArray players = game.getAsJsonArray("player");
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getAsJsonObject().get("id").getAsString().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject player(JsonObject user) {
        JsonObject player = new JsonObject();
        player.add("id", user.get("id"));
        player.add("alias_user_id", user.get("id"));
        player.add("nickname", user.get("nickname"));
        player.addProperty("avatar", "");
        player.addProperty("score", 0);
        return player;
    }

    private static JsonObject extra(JsonElement payload) {
        JsonObject message = new JsonObject();
        message.add("extra", payload.deepCopy());
        return message;
    }

    private void push(JsonObject game, String eventCode, JsonObject data) {
        backend.pushCustomMessage(game.get("room_id").getAsString(), eventCode, data);
    }
}
