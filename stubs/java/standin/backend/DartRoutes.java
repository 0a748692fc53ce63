package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the dart game server (/game/dart/...): one game a room, with its cost, players
 * (six seats), rounds and reported scores. Its create, join, exit, start, cancel and win messages
 * reach the room through the IM server stand-in as custom messages (event codes 1050xxxx); the
 * win goes to the highest total after the last round's reports.
 */
class DartRoutes extends GameLobbyRoutes {
    static final int TOTAL_ROUND = 2;
    private static final int SEATS = 6;
    private static final String CONFIG = "{\"total_round\":" + TOTAL_ROUND + ",\"win_show_time\":3,\"configs\":["
            + "{\"id\":1,\"cost\":10,\"min_people\":2,\"commission\":10},"
            + "{\"id\":2,\"cost\":50,\"min_people\":2,\"commission\":10},"
            + "{\"id\":3,\"cost\":100,\"min_people\":3,\"commission\":10}]}";

    private static final Pattern KILL = Pattern.compile("/game/dart/(\\d+)/kill");

    DartRoutes(BackendServer backend) {
        super(backend, "/game/dart/", "dart", "1050", CONFIG, "players", SEATS);
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        Matcher kill = KILL.matcher(path);
        return kill.matches() ? kill(Integer.parseInt(kill.group(1))) : super.route(method, path, params, body, token);
    }

    @Override
    Object play(String rest, JsonObject game, JsonObject me, JsonObject request) {
        return "report".equals(rest) ? report(game, me, request) : BackendServer.NOT_MINE;
    }

    @Override
    void created(JsonObject game) {
        game.add("theme", new JsonObject());
        game.add("position_info", new JsonArray());
        game.add("dart_logs", new JsonArray());
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
    }

    /**
     * The first free seat.
     */
    @Override
    JsonObject player(JsonObject user, JsonArray players) {
        int seat = 0;
        while (seatTaken(players, seat)) {
            seat++;
        }
        JsonObject player = player(user);
        player.addProperty("seat_id", seat);
        player.addProperty("score", 0);
        return player;
    }

    private static boolean seatTaken(JsonArray players, int seat) {
        for (JsonElement player : players) {
            if (player.getAsJsonObject().get("seat_id").getAsInt() == seat) {
                return true;
            }
        }
        return false;
    }

    private Object kill(int gameId) {
        JsonObject game = gameById(gameId);
        if (game == null) {
            return new BackendServer.ApiError(404, "no such game");
        }
        callOff(game);
        return null;
    }

    @Override
    void begin(JsonObject game) {
        long now = System.currentTimeMillis() / 1000;
        game.addProperty("started_at", now);
        game.addProperty("server_timestamp", now);
        game.addProperty("current_round", 1);
        game.add("current_player", players(game).get(0).getAsJsonObject().get("id"));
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
            // The highest total wins (the earlier seat on a tie).
            pushWin(game, topScorer(game), ranks(game));
        } else {
            game.addProperty("current_round", round);
            game.add("current_player", players.get((index + 1) % players.size()).getAsJsonObject().get("id"));
        }
        return null;
    }
}
