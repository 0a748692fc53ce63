package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.snakeladder.utils.Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the snake & ladder game server (/game/snake/...): one game a room, its players
 * (four seats), their turn order and positions. The player whose turn it is rolls 1 to 6; the
 * piece enters on 1, bounces back past 100 and takes the board's ladders and snakes (those of the
 * app's snakeladder Utils); the first on 100 wins. Its create, join, exit, start, cancel, roll and
 * win messages reach the room as custom IM messages (event codes 1047xxxx).
 */
class SnakeLadderRoutes extends GameLobbyRoutes {
    private static final int SEATS = 4;
    private static final int LAST_PLAID = 100;
    private static final String CONFIG = "{\"configs\":["
            + "{\"id\":1,\"cost\":10,\"min_people\":2,\"commission\":10},"
            + "{\"id\":2,\"cost\":50,\"min_people\":2,\"commission\":10},"
            + "{\"id\":3,\"cost\":100,\"min_people\":3,\"commission\":10}]}";

    private static final Pattern ROLL = Pattern.compile("/game/snake/([^/]+)/roll");

    private int nextStep = 1;

    SnakeLadderRoutes(BackendServer backend) {
        super(backend, "/game/snake/", "snake & ladder", "1047", CONFIG, "player", SEATS);
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        Matcher roll = ROLL.matcher(path);
        JsonObject me = backend.usersByToken.get(token);
        return roll.matches() && me != null ? roll(roll.group(1), me) : super.route(method, path, params, body, token);
    }

    @Override
    void created(JsonObject game) {
        game.addProperty("game_config_id", game.getAsJsonObject("config").get("id").getAsInt());
    }

    @Override
    JsonObject player(JsonObject user, JsonArray players) {
        return player(user);
    }

    /**
     * The players roll in the order they joined, from off the board.
     */
    @Override
    void begin(JsonObject game) {
        JsonArray players = players(game);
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
        game.add("player_orders", orders);
        game.add("player_positions", positions);
        nextTurn(game, players.get(0).getAsJsonObject().get("id").getAsString());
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
        int dice = backend.dice.nextInt(6) + 1;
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
     * The winner takes the pot; the others are ranked by position.
     */
    private void win(JsonObject game, JsonObject winner) {
        JsonArray ranks = new JsonArray();
        for (JsonElement element : players(game)) {
            JsonObject player = element.getAsJsonObject();
            ranks.add(rank(player, positionOf(game, player.get("id").getAsString()).get("position")));
        }
        pushWin(game, winner, ranks);
    }

    private static JsonObject positionOf(JsonObject game, String userId) {
        for (JsonElement position : game.getAsJsonArray("player_positions")) {
            if (position.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return position.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no piece of " + userId);
    }
}
