package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.snakeladder.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the snake & ladder game server (/game/snake/...): one game a room, its players
 * (four seats), their turn order and positions. The player whose turn it is rolls 1 to 6; the
 * piece enters on 1, bounces back past 100 and takes the board's ladders and snakes (those of the
 * app's snakeladder Utils); the first on 100 wins. Its create, join, exit, start, cancel, roll and
 * win messages reach the room as custom IM messages (event codes 1047xxxx).
 */
class SnakeLadderRoutes implements BackendServer.Area {
    private static final int SEATS = 4;
    private static final int LAST_PLAID = 100;
    private static final String CONFIG = "{\"configs\":["
            + "{\"id\":1,\"cost\":10,\"min_people\":2,\"commission\":10},"
            + "{\"id\":2,\"cost\":50,\"min_people\":2,\"commission\":10},"
            + "{\"id\":3,\"cost\":100,\"min_people\":3,\"commission\":10}]}";

    private final BackendServer backend;
    private final Random random = new Random();
    /**
     * The game of each room, by room id.
     */
    private final Map<String, JsonObject> games = new HashMap<>();
    private int nextGameId = 1;
    private int nextStep = 1;

    SnakeLadderRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!path.startsWith("/game/snake/")) {
            return BackendServer.NOT_MINE;
        }
        String rest = path.substring("/game/snake/".length());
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
        Matcher roll = Pattern.compile("([^/]+)/roll").matcher(rest);
        if (roll.matches()) {
            return roll(roll.group(1), me);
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
            default:
                return new BackendServer.ApiError(404, "no snake & ladder route " + rest);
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
            return new BackendServer.ApiError(409, "A snake & ladder game is already on in this room");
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
        game.addProperty("game_config_id", config.get("id").getAsInt());
        game.add("player", new JsonArray());
        if (request.get("join_now").getAsInt() == 1) {
            game.getAsJsonArray("player").add(player(me));
        }
        games.put(roomId, game);
        push(game, "10470001", extra(game));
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
        push(game, "10470008", extra(player));
        return null;
    }

    private Object exit(JsonObject game, JsonObject me) {
        int index = indexOf(game, me.get("id").getAsString());
        if (game.get("status").getAsInt() != 1 || index < 0) {
            return new BackendServer.ApiError(400, "not in this game's lobby");
        }
        push(game, "10470007", extra(game.getAsJsonArray("player").remove(index)));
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
        push(game, "10470005", new JsonObject());
        return null;
    }

    /**
     * The players roll in the order they joined, from off the board.
     */
    private Object start(JsonObject game, JsonObject me) {
        JsonArray players = game.getAsJsonArray("player");
        if (game.get("status").getAsInt() != 1 || indexOf(game, me.get("id").getAsString()) != 0) {
            return new BackendServer.ApiError(403, "only the first player starts the game");
        }
        if (players.size() < game.getAsJsonObject("config").get("min_people").getAsInt()) {
            return new BackendServer.ApiError(400, "Not enough players yet");
        }
        JsonObject orders = new JsonObject();
        JsonArray positions = new JsonArray();
        for (int i = 0; i < players.size(); i++) {
            JsonElement id = players.get(i).getAsJsonObject().get("id");
            orders.addProperty(id.getAsString(), String.valueOf(i + 1));
            JsonObject position = new JsonObject();
            position.add("user_id", id);
            position.addProperty("position", 0);
            positions.add(position);
        }
        game.addProperty("status", 2);
        game.add("player_orders", orders);
        game.add("player_positions", positions);
        nextTurn(game, players.get(0).getAsJsonObject().get("id").getAsString());
        push(game, "10470002", extra(game));
        return null;
    }

    private void nextTurn(JsonObject game, String userId) {
        game.addProperty("current_player", userId);
        game.addProperty("next_step_uniqid", game.get("id").getAsInt() + "-" + nextStep++);
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
    }

    /**
     * The roll of the step: the dice, the piece's move, then the next player's turn or the win.
     */
    private Object roll(String uniqId, JsonObject me) {
        JsonObject game = null;
        for (JsonObject candidate : games.values()) {
            if (candidate.has("next_step_uniqid") && uniqId.equals(candidate.get("next_step_uniqid").getAsString())) {
                game = candidate;
            }
        }
        if (game == null || !game.get("current_player").equals(me.get("id"))) {
            return new BackendServer.ApiError(400, "not your turn");
        }
        int dice = random.nextInt(6) + 1;
        JsonObject position = positionOf(game, me.get("id").getAsString());
        int plaid = move(position.get("position").getAsInt(), dice);
        position.addProperty("position", plaid);
        JsonArray players = game.getAsJsonArray("player");
        int index = indexOf(game, me.get("id").getAsString());
        nextTurn(game, players.get((index + 1) % players.size()).getAsJsonObject().get("id").getAsString());
        JsonObject message = extra(game);
        message.add("user_id", me.get("id"));
        message.addProperty("dice", dice);
        push(game, "10470010", message);
        if (plaid == LAST_PLAID) {
            win(game, players.get(index).getAsJsonObject());
        }
        JsonObject result = new JsonObject();
        result.addProperty("dice", dice);
        return result;
    }

    /**
     * Where a piece on plaid (0: off the board) ends after the dice.
     */
    static int move(int plaid, int dice) {
        int to = plaid + dice;
        if (to > LAST_PLAID) {
            to = 2 * LAST_PLAID - to;
        }
        if (Utils.getLadders().containsKey(to)) {
            return Utils.getLadders().get(to);
        }
        return Utils.getSnakes().containsKey(to) ? Utils.getSnakes().get(to) : to;
    }

    /**
     * The winner takes the pot, less the commission; the others are ranked by position.
     */
    private void win(JsonObject game, JsonObject winner) {
        JsonArray ranks = new JsonArray();
        for (JsonElement element : game.getAsJsonArray("player")) {
            JsonObject rank = new JsonObject();
            rank.add("alias_user_id", element.getAsJsonObject().get("alias_user_id"));
            rank.add("score", positionOf(game, element.getAsJsonObject().get("id").getAsString()).get("position"));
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
        games.remove(game.get("room_id").getAsString());
        push(game, "10470009", win);
    }

    private static JsonObject positionOf(JsonObject game, String userId) {
        for (JsonElement position : game.getAsJsonArray("player_positions")) {
            if (position.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return position.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no piece of " + userId);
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
