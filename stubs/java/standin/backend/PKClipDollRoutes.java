package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the PK clip doll game server (/game/pk/...): one game a room, its players (four
 * seats) and their scores, on one field of dolls (the same each game). A doll reported caught
 * scores its kind's score (what a box holds), once; a prop caught is used, and a doll blown up by
 * the user's bomb scores nothing. game_timeout after the start it sends the end and the winner
 * (the highest score, the earlier seat on a tie). Its messages reach the room as custom IM
 * messages (event codes 1046xxxx).
 */
class PKClipDollRoutes extends GameLobbyRoutes {
    private static final int SEATS = 4;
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

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pk-clip-doll-timer");
        thread.setDaemon(true);
        return thread;
    });

    PKClipDollRoutes(BackendServer backend) {
        super(backend, "/game/pk/", "PK clip doll", "1046", CONFIG, "player", SEATS);
    }

    @Override
    Object play(String rest, JsonObject game, JsonObject me, JsonObject request) {
        switch (rest) {
            case "report":
                return report(game, me, request);
            case "prop":
                return prop(game, me, request);
            default:
                return BackendServer.NOT_MINE;
        }
    }

    @Override
    JsonObject player(JsonObject user, JsonArray players) {
        JsonObject player = player(user);
        player.addProperty("score", 0);
        return player;
    }

    @Override
    void begin(final JsonObject game) {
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
        game.add("layout", layout);
        game.add("clawed_doll_id", new JsonArray());
        game.add("props", new JsonObject());
        game.addProperty("game_timeout", backend.pkGameTimeout);
        game.addProperty("started_at", now);
        game.addProperty("server_timestamp", now);
        timer.schedule(() -> end(game), backend.pkGameTimeout, TimeUnit.SECONDS);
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
     * The time is up: the end, then the highest score (the earlier seat on a tie) wins.
     */
    private synchronized void end(JsonObject game) {
        if (games.get(game.get("room_id").getAsString()) != game || stopped()) {
            return;
        }
        games.remove(game.get("room_id").getAsString());
        push(game, "10460003", new JsonObject());
        pushWin(game, topScorer(game), ranks(game));
    }
}
