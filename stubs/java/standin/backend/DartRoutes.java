package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the dart game server (/game/dart/...): one game a room, with its cost, players
 * (six seats), rounds and reported scores. Its create, join, exit, start, cancel and win messages
 * reach the room through the IM server stand-in as custom messages (event codes 1050xxxx); the
 * win goes to the highest total after the last round's reports.
 */
class DartRoutes implements BackendServer.Area {
    static final int TOTAL_ROUND = 2;
    private static final int SEATS = 6;
    private static final String CONFIG = "{\"total_round\":" + TOTAL_ROUND + ",\"win_show_time\":3,\"configs\":["
            + "{\"id\":1,\"cost\":10,\"min_people\":2,\"commission\":10},"
            + "{\"id\":2,\"cost\":50,\"min_people\":2,\"commission\":10},"
            + "{\"id\":3,\"cost\":100,\"min_people\":3,\"commission\":10}]}";

    private final BackendServer backend;
    /**
     * The game of each room, by room id.
     */
    private final Map<String, JsonObject> games = new HashMap<>();
    private int nextGameId = 1;

    DartRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!path.startsWith("/game/dart/")) {
            return BackendServer.NOT_MINE;
        }
        String rest = path.substring("/game/dart/".length());
        JsonObject request = body == null || body.isEmpty() ? new JsonObject() : backend.gson.fromJson(body, JsonObject.class);
        JsonObject me = backend.usersByToken.get(token);
        Matcher room = Pattern.compile("(\\d+)/(info|kill)").matcher(rest);
        if (room.matches()) {
            return "info".equals(room.group(2)) ? info(room.group(1)) : kill(Integer.parseInt(room.group(1)));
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
            default:
                return new BackendServer.ApiError(404, "no dart route " + rest);
        }
    }

    private JsonObject info(String roomId) {
        JsonObject game = games.get(roomId);
        if (game == null) {
            game = new JsonObject();
            game.addProperty("id", 0);
            game.addProperty("status", 0);
            game.add("players", new JsonArray());
        }
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
        return game.deepCopy();
    }

    private Object create(JsonObject request, JsonObject me) {
        String roomId = request.get("room_id").getAsString();
        if (games.containsKey(roomId)) {
            return new BackendServer.ApiError(409, "A dart game is already on in this room");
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
        game.add("players", new JsonArray());
        game.add("theme", new JsonObject());
        game.add("position_info", new JsonArray());
        game.add("dart_logs", new JsonArray());
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
        if (request.get("join_now").getAsInt() == 1) {
            game.getAsJsonArray("players").add(player(me, 0));
        }
        games.put(roomId, game);
        push(game, "10500001", extra(game));
        JsonObject result = new JsonObject();
        result.addProperty("game_id", game.get("id").getAsInt());
        return result;
    }

    private Object join(JsonObject game, JsonObject me) {
        JsonArray players = game.getAsJsonArray("players");
        if (game.get("status").getAsInt() != 1 || players.size() >= SEATS || indexOf(game, me.get("id").getAsString()) >= 0) {
            return new BackendServer.ApiError(400, "cannot join this game");
        }
        int seat = 0;
        while (seatTaken(players, seat)) {
            seat++;
        }
        JsonObject player = player(me, seat);
        players.add(player);
        push(game, "10500008", extra(player));
        return null;
    }

    private static boolean seatTaken(JsonArray players, int seat) {
        for (JsonElement player : players) {
            if (player.getAsJsonObject().get("seat_id").getAsInt() == seat) {
                return true;
            }
        }
        return false;
    }

    private Object exit(JsonObject game, JsonObject me) {
        int index = indexOf(game, me.get("id").getAsString());
        if (game.get("status").getAsInt() != 1 || index < 0) {
            return new BackendServer.ApiError(400, "not in this game's lobby");
        }
        push(game, "10500007", extra(game.getAsJsonArray("players").remove(index)));
        return null;
    }

    /**
     * The first player (who created it) cancels a game before it starts.
     */
    private Object cancel(JsonObject game, JsonObject me) {
        if (game.get("status").getAsInt() != 1 || indexOf(game, me.get("id").getAsString()) != 0) {
            return new BackendServer.ApiError(403, "only the first player cancels the game");
        }
        end(game);
        return null;
    }

    private Object kill(int gameId) {
        JsonObject game = gameById(gameId);
        if (game == null) {
            return new BackendServer.ApiError(404, "no such game");
        }
        end(game);
        return null;
    }

    private void end(JsonObject game) {
        games.remove(game.get("room_id").getAsString());
        push(game, "10500005", new JsonObject());
    }

    private Object start(JsonObject game, JsonObject me) {
        JsonArray players = game.getAsJsonArray("players");
        if (game.get("status").getAsInt() != 1 || indexOf(game, me.get("id").getAsString()) != 0) {
            return new BackendServer.ApiError(403, "only the first player starts the game");
        }
        if (players.size() < game.getAsJsonObject("config").get("min_people").getAsInt()) {
            return new BackendServer.ApiError(400, "Not enough players yet");
        }
        long now = System.currentTimeMillis() / 1000;
        game.addProperty("status", 2);
        game.addProperty("started_at", now);
        game.addProperty("server_timestamp", now);
        game.addProperty("current_round", 1);
        game.add("current_player", players.get(0).getAsJsonObject().get("id"));
        push(game, "10500002", extra(game));
        return null;
    }

    /**
     * A throw of the player whose turn it is: its score times its multiplier counts, a scoring
     * dart stays on the board, and the turn passes on; after the last round the game ends.
     */
    private Object report(JsonObject game, JsonObject me, JsonObject request) {
        if (game.get("status").getAsInt() != 2 || !game.get("current_player").equals(me.get("id"))) {
            return new BackendServer.ApiError(400, "not your turn");
        }
        JsonArray players = game.getAsJsonArray("players");
        int index = indexOf(game, me.get("id").getAsString());
        JsonObject player = players.get(index).getAsJsonObject();
        int score = request.get("score").getAsInt();
        player.addProperty("score", player.get("score").getAsInt() + score * request.get("multiplier").getAsInt());
        if (score > 0) {
            JsonObject dart = new JsonObject();
            dart.add("angle", request.get("angle"));
            dart.add("user_id", player.get("id"));
            game.getAsJsonArray("dart_logs").add(dart);
        }
        int round = game.get("current_round").getAsInt() + (index + 1) / players.size();
        if (round > TOTAL_ROUND) {
            win(game);
        } else {
            game.addProperty("current_round", round);
            game.add("current_player", players.get((index + 1) % players.size()).getAsJsonObject().get("id"));
        }
        return null;
    }

    /**
     * The highest total wins (the earlier seat on a tie) the pot, less the commission.
     */
    private void win(JsonObject game) {
        JsonArray players = game.getAsJsonArray("players");
        JsonObject winner = null;
        JsonArray ranks = new JsonArray();
        for (JsonElement element : players) {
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
        rankList.addProperty("total_capital", players.size() * config.get("cost").getAsInt() * (100 - config.get("commission").getAsInt()) / 100);
        JsonObject win = new JsonObject();
        win.add("winner", winner);
        win.add("extra", rankList);
        games.remove(game.get("room_id").getAsString());
        push(game, "10500009", win);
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
        JsonArray players = game.getAsJsonArray("players");
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getAsJsonObject().get("id").getAsString().equals(userId)) {
                return i;
            }
        }
        return -1;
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
