package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the stool grab game server (/game/sofa/...): one game a room, with its cost and
 * players (eight seats). Each round places one stool fewer than the players still in; the first
 * grab of a stool wins it, and the round ends when every stool is taken or its grab time is over.
 * After a short wait the seated players go on to the next round, and the last one wins the pot.
 * Its messages reach the room through the IM server stand-in as custom messages (codes 1048xxxx).
 */
class StoolRoutes implements BackendServer.Area {
    /**
     * Seconds: the countdown before the grab, the grab, and the wait between rounds.
     */
    private static final int ROUND_COUNTDOWN = 3;
    private static final int SEAT_GRAB_TIME = 10;
    private static final int ROUND_WAIT_TIME = 2;
    private static final int SEATS = 8;
    private static final String CONFIG = "{\"seat_num\":" + SEATS + ",\"round_countdown\":" + ROUND_COUNTDOWN
            + ",\"seat_grab_time\":" + SEAT_GRAB_TIME + ",\"round_wait_time\":" + ROUND_WAIT_TIME + ",\"configs\":["
            + "{\"id\":1,\"cost\":10,\"min_people\":2,\"commission\":10},"
            + "{\"id\":2,\"cost\":50,\"min_people\":3,\"commission\":10},"
            + "{\"id\":3,\"cost\":100,\"min_people\":4,\"commission\":10}]}";

    private final BackendServer backend;
    private final String url;
    /**
     * The game of each room, by room id.
     */
    private final Map<String, JsonObject> games = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stool-rounds");
        thread.setDaemon(true);
        return thread;
    });
    private int nextGameId = 1;

    StoolRoutes(BackendServer backend) {
        this.backend = backend;
        this.url = backend.getUrl();
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!path.startsWith("/game/sofa/")) {
            return BackendServer.NOT_MINE;
        }
        String rest = path.substring("/game/sofa/".length());
        JsonObject request = body == null || body.isEmpty() ? new JsonObject() : backend.gson.fromJson(body, JsonObject.class);
        JsonObject me = backend.usersByToken.get(token);
        Matcher room = Pattern.compile("(\\d+)/info").matcher(rest);
        if (room.matches()) {
            return info(room.group(1));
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
        String myId = me.get("id").getAsString();
        switch (rest) {
            case "join":
                return join(game, me);
            case "exit":
                return exit(game, myId);
            case "cancel":
                return cancel(game, myId);
            case "start":
                return start(game, myId);
            case "grab":
                return grab(game, myId, request);
            default:
                return new BackendServer.ApiError(404, "no stool route " + rest);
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
            return new BackendServer.ApiError(409, "A stool game is already on in this room");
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
        game.addProperty("round_countdown", ROUND_COUNTDOWN);
        game.addProperty("seat_grab_time", SEAT_GRAB_TIME);
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
        if (request.get("join_now").getAsInt() == 1) {
            game.getAsJsonArray("player").add(player(me, 0));
        }
        games.put(roomId, game);
        push(game, "10480001", extra(game));
        JsonObject result = new JsonObject();
        result.addProperty("game_id", game.get("id").getAsInt());
        return result;
    }

    private Object join(JsonObject game, JsonObject me) {
        JsonArray players = game.getAsJsonArray("player");
        if (game.get("status").getAsInt() != 1 || players.size() >= SEATS || indexOf(players, me.get("id").getAsString()) >= 0) {
            return new BackendServer.ApiError(400, "cannot join this game");
        }
        JsonObject player = player(me, players.size());
        players.add(player);
        push(game, "10480008", extra(player));
        return null;
    }

    private Object exit(JsonObject game, String myId) {
        int index = indexOf(game.getAsJsonArray("player"), myId);
        if (game.get("status").getAsInt() != 1 || index < 0) {
            return new BackendServer.ApiError(400, "not in this game's lobby");
        }
        push(game, "10480007", extra(game.getAsJsonArray("player").remove(index)));
        return null;
    }

    /**
     * The first player (who created it) cancels a game before it starts.
     */
    private Object cancel(JsonObject game, String myId) {
        if (game.get("status").getAsInt() != 1 || indexOf(game.getAsJsonArray("player"), myId) != 0) {
            return new BackendServer.ApiError(403, "only the first player cancels the game");
        }
        games.remove(game.get("room_id").getAsString());
        push(game, "10480005", new JsonObject());
        return null;
    }

    private Object start(JsonObject game, String myId) {
        JsonArray players = game.getAsJsonArray("player");
        if (game.get("status").getAsInt() != 1 || indexOf(players, myId) != 0) {
            return new BackendServer.ApiError(403, "only the first player starts the game");
        }
        if (players.size() < game.getAsJsonObject("config").get("min_people").getAsInt()) {
            return new BackendServer.ApiError(400, "Not enough players yet");
        }
        game.addProperty("status", 2);
        JsonArray alive = new JsonArray();
        for (JsonElement player : players) {
            alive.add(aliveUser(player.getAsJsonObject().get("id").getAsString()));
        }
        beginRound(game, 1, alive);
        push(game, "10480002", extra(game));
        return null;
    }

    /**
     * Places one stool fewer than the alive players (seat ids 1, 2, ...; user "0" is none) and
     * ends the round when its countdown and grab time are over.
     */
    private void beginRound(final JsonObject game, final int round, JsonArray alive) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray seats = new JsonArray();
        for (int seat = 1; seat < alive.size(); seat++) {
            JsonObject status = new JsonObject();
            status.addProperty("seat_id", String.valueOf(seat));
            status.addProperty("user_id", "0");
            seats.add(status);
        }
        game.addProperty("round_id", round);
        game.addProperty("round_start", now);
        game.addProperty("server_timestamp", now);
        game.addProperty("round_over", false);
        game.add("alive_users", alive);
        game.add("seat_status", seats);
        timer.schedule(() -> {
            synchronized (StoolRoutes.this) {
                if (round == game.get("round_id").getAsInt() && !game.get("round_over").getAsBoolean()) {
                    endRound(game);
                }
            }
        }, ROUND_COUNTDOWN + SEAT_GRAB_TIME, TimeUnit.SECONDS);
    }

    /**
     * The first grab of a free stool by an alive player who sits nowhere yet wins it.
     */
    private Object grab(JsonObject game, String myId, JsonObject request) {
        if (game.get("status").getAsInt() != 2 || request.get("round_id").getAsInt() != game.get("round_id").getAsInt()) {
            return new BackendServer.ApiError(400, "This round is over");
        }
        if (indexOfUser(game.getAsJsonArray("alive_users"), myId) < 0) {
            return new BackendServer.ApiError(403, "You are out of this game");
        }
        JsonArray seats = game.getAsJsonArray("seat_status");
        JsonObject seat = null;
        for (JsonElement status : seats) {
            if (status.getAsJsonObject().get("seat_id").getAsString().equals(request.get("seat_id").getAsString())) {
                seat = status.getAsJsonObject();
            }
        }
        if (seat == null || !"0".equals(seat.get("user_id").getAsString())) {
            return new BackendServer.ApiError(409, "Someone sits on this stool already");
        }
        if (game.get("round_over").getAsBoolean()) {
            return new BackendServer.ApiError(400, "This round is over");
        }
        if (indexOfUser(seats, myId) >= 0) {
            return new BackendServer.ApiError(400, "You already sit on a stool");
        }
        seat.addProperty("user_id", myId);
        JsonObject grabbed = new JsonObject();
        grabbed.add("round_id", game.get("round_id"));
        grabbed.addProperty("seat_id", seat.get("seat_id").getAsInt());
        grabbed.addProperty("user_id", myId);
        push(game, "10480011", grabbed);
        if (indexOfUser(seats, "0") < 0) {
            endRound(game);
        }
        return null;
    }

    /**
     * Those seated go on after the wait (all the alive ones again if nobody sat); the last one
     * left wins.
     */
    private void endRound(final JsonObject game) {
        game.addProperty("round_over", true);
        final JsonArray seated = new JsonArray();
        for (JsonElement seat : game.getAsJsonArray("seat_status")) {
            String userId = seat.getAsJsonObject().get("user_id").getAsString();
            if (!"0".equals(userId)) {
                seated.add(aliveUser(userId));
                JsonObject player = game.getAsJsonArray("player").get(indexOf(game.getAsJsonArray("player"), userId)).getAsJsonObject();
                player.addProperty("score", player.get("score").getAsInt() + 1);
            }
        }
        timer.schedule(() -> {
            synchronized (StoolRoutes.this) {
                if (!url.equals(System.getProperty(BackendServer.PROPERTY))) {
                    return; // this stand-in has stopped
                }
                if (seated.size() == 1) {
                    win(game, seated.get(0).getAsJsonObject().get("user_id").getAsString());
                    return;
                }
                beginRound(game, game.get("round_id").getAsInt() + 1, seated.size() == 0 ? game.getAsJsonArray("alive_users") : seated);
                JsonObject message = extra(game);
                message.add("round_id", game.get("round_id"));
                message.add("alive_users", game.get("alive_users"));
                message.add("seat_status", game.get("seat_status"));
                push(game, "10480010", message);
            }
        }, ROUND_WAIT_TIME, TimeUnit.SECONDS);
    }

    /**
     * The winner takes the pot, less the commission; the others rank by the rounds they sat.
     */
    private void win(JsonObject game, String winnerId) {
        JsonArray players = game.getAsJsonArray("player");
        JsonArray ranks = new JsonArray();
        for (JsonElement element : players) {
            JsonObject rank = new JsonObject();
            rank.add("alias_user_id", element.getAsJsonObject().get("alias_user_id"));
            rank.add("score", element.getAsJsonObject().get("score"));
            ranks.add(rank);
        }
        JsonObject config = game.getAsJsonObject("config");
        JsonObject rankList = new JsonObject();
        rankList.add("players", ranks);
        rankList.add("pay_type", game.get("pay_type"));
        rankList.addProperty("total_capital", players.size() * config.get("cost").getAsInt() * (100 - config.get("commission").getAsInt()) / 100);
        JsonObject win = new JsonObject();
        win.add("winner", players.get(indexOf(players, winnerId)));
        win.add("extra", rankList);
        games.remove(game.get("room_id").getAsString());
        push(game, "10480009", win);
    }

    private JsonObject gameById(int gameId) {
        for (JsonObject game : games.values()) {
            if (game.get("id").getAsInt() == gameId) {
                return game;
            }
        }
        return null;
    }

    private static int indexOf(JsonArray players, String userId) {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getAsJsonObject().get("id").getAsString().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the user's entry in alive_users or seat_status, or -1.
     */
    private static int indexOfUser(JsonArray entries, String userId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject aliveUser(String userId) {
        JsonObject alive = new JsonObject();
        alive.addProperty("user_id", userId);
        return alive;
    }

    private static JsonObject player(JsonObject user, int seat) {
        JsonObject player = new JsonObject();
        player.add("id", user.get("id"));
        player.add("alias_user_id", user.get("id"));
        player.add("nickname", user.get("nickname"));
        player.addProperty("avatar", "");
        player.addProperty("seat_id", seat);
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
