package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in part shared by the dart, stool, snake & ladder and PK clip doll game servers: one game
 * a room, its config (the cost options), and its lobby: create, join, exit, cancel (the first
 * player) and start (the first player, with enough players), then the win, which gives the pot,
 * less the commission, and counts in the ranking (rank: the winners, most wins first). Each game's routes extend it with their players' seats, their play and
 * their rules. The messages reach the room as custom IM messages: the game's code prefix with
 * 0001 create, 0002 start, 0005 cancel, 0007 exit, 0008 join and 0009 win.
 */
abstract class GameLobbyRoutes implements BackendServer.Area {
    private static final Pattern INFO = Pattern.compile("([^/]+)/info");

    final BackendServer backend;
    private final String root;
    private final String name;
    private final String codes;
    private final String settings;
    private final String playersKey;
    private final int seats;
    private final String url;
    /**
     * The game of each room, by room id.
     */
    final Map<String, JsonObject> games = new HashMap<>();
    /**
     * The winners of the games ended so far (score: wins), by user id.
     */
    private final Map<String, JsonObject> winners = new LinkedHashMap<>();
    private int nextGameId = 1;

    /**
     * root: the paths' start ("/game/dart/"); name: the game in answers; codes: the prefix of its
     * messages' codes; settings: the config's answer; playersKey: where a game lists its players;
     * seats: how many may play.
     */
    GameLobbyRoutes(BackendServer backend, String root, String name, String codes, String settings, String playersKey, int seats) {
        this.backend = backend;
        this.root = root;
        this.name = name;
        this.codes = codes;
        this.settings = settings;
        this.playersKey = playersKey;
        this.seats = seats;
        this.url = backend.getUrl();
    }

    /**
     * The user as a new player, beside those already in the game.
     */
    abstract JsonObject player(JsonObject user, JsonArray players);

    /**
     * The game is under way (status 2): its first state, before the start message.
     */
    abstract void begin(JsonObject game);

    /**
     * A new game's own fields.
     */
    void created(JsonObject game) {
    }

    /**
     * The game's own routes on a game (rest: the path after root); NOT_MINE for none of them.
     */
    Object play(String rest, JsonObject game, JsonObject me, JsonObject request) {
        return BackendServer.NOT_MINE;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!path.startsWith(root)) {
            return BackendServer.NOT_MINE;
        }
        String rest = path.substring(root.length());
        JsonObject request = body == null || body.isEmpty() ? new JsonObject() : backend.gson.fromJson(body, JsonObject.class);
        JsonObject me = backend.usersByToken.get(token);
        Matcher info = INFO.matcher(rest);
        if (info.matches()) {
            return info(info.group(1));
        }
        if ("config".equals(rest)) {
            return backend.gson.fromJson(settings, JsonObject.class);
        }
        if ("rank".equals(rest)) {
            return rank(winners);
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
            default:
                Object played = play(rest, game, me, request);
                return played != BackendServer.NOT_MINE ? played : new BackendServer.ApiError(404, "no " + name + " route " + rest);
        }
    }

    private JsonObject info(String roomId) {
        JsonObject game = games.get(roomId);
        if (game == null) {
            game = new JsonObject();
            game.addProperty("id", 0);
            game.addProperty("status", 0);
            game.add(playersKey, new JsonArray());
        }
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
        return game.deepCopy();
    }

    private Object create(JsonObject request, JsonObject me) {
        String roomId = request.get("room_id").getAsString();
        if (games.containsKey(roomId)) {
            return new BackendServer.ApiError(409, "A " + name + " game is already on in this room");
        }
        JsonObject config = null;
        for (JsonElement option : backend.gson.fromJson(settings, JsonObject.class).getAsJsonArray("configs")) {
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
        game.add(playersKey, new JsonArray());
        created(game);
        if (request.get("join_now").getAsInt() == 1) {
            players(game).add(player(me, players(game)));
        }
        games.put(roomId, game);
        push(game, codes + "0001", extra(game));
        JsonObject result = new JsonObject();
        result.addProperty("game_id", game.get("id").getAsInt());
        return result;
    }

    private Object join(JsonObject game, JsonObject me) {
        JsonArray players = players(game);
        if (game.get("status").getAsInt() != 1 || players.size() >= seats || indexOf(game, me.get("id").getAsString()) >= 0) {
            return new BackendServer.ApiError(400, "cannot join this game");
        }
        JsonObject player = player(me, players);
        players.add(player);
        push(game, codes + "0008", extra(player));
        return null;
    }

    private Object exit(JsonObject game, JsonObject me) {
        int index = indexOf(game, me.get("id").getAsString());
        if (game.get("status").getAsInt() != 1 || index < 0) {
            return new BackendServer.ApiError(400, "not in this game's lobby");
        }
        push(game, codes + "0007", extra(players(game).remove(index)));
        return null;
    }

    /**
     * The first player (who created it) cancels a game before it starts.
     */
    private Object cancel(JsonObject game, JsonObject me) {
        if (game.get("status").getAsInt() != 1 || indexOf(game, me.get("id").getAsString()) != 0) {
            return new BackendServer.ApiError(403, "only the first player cancels the game");
        }
        callOff(game);
        return null;
    }

    /**
     * The game is gone, and the room hears it is cancelled.
     */
    void callOff(JsonObject game) {
        games.remove(game.get("room_id").getAsString());
        push(game, codes + "0005", new JsonObject());
    }

    private Object start(JsonObject game, JsonObject me) {
        if (game.get("status").getAsInt() != 1 || indexOf(game, me.get("id").getAsString()) != 0) {
            return new BackendServer.ApiError(403, "only the first player starts the game");
        }
        if (players(game).size() < game.getAsJsonObject("config").get("min_people").getAsInt()) {
            return new BackendServer.ApiError(400, "Not enough players yet");
        }
        game.addProperty("status", 2);
        begin(game);
        push(game, codes + "0002", extra(game));
        return null;
    }

    /**
     * The game is over: the winner takes the pot, less the commission; ranks, the players' scores.
     */
    void pushWin(JsonObject game, JsonElement winner, JsonArray ranks) {
        JsonObject config = game.getAsJsonObject("config");
        JsonObject rankList = new JsonObject();
        rankList.add("players", ranks);
        rankList.add("pay_type", game.get("pay_type"));
        rankList.addProperty("total_capital", players(game).size() * config.get("cost").getAsInt()
                * (100 - config.get("commission").getAsInt()) / 100);
        JsonObject win = new JsonObject();
        win.add("winner", winner);
        win.add("extra", rankList);
        games.remove(game.get("room_id").getAsString());
        countWin(winners, winner.getAsJsonObject());
        push(game, codes + "0009", win);
    }

    /**
     * One more win for the winner (a player) among the winners.
     */
    static void countWin(Map<String, JsonObject> winners, JsonObject winner) {
        JsonObject best = winners.get(winner.get("id").getAsString());
        if (best == null) {
            best = winner.deepCopy();
            best.addProperty("score", 0);
            winners.put(winner.get("id").getAsString(), best);
        }
        best.addProperty("score", best.get("score").getAsInt() + 1);
    }

    /**
     * The ranking (RankInfo): the winners, most wins first.
     */
    static JsonObject rank(Map<String, JsonObject> winners) {
        List<JsonObject> best = new ArrayList<>(winners.values());
        best.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        JsonArray players = new JsonArray();
        best.forEach(players::add);
        JsonObject rank = new JsonObject();
        rank.add("players", players);
        return rank;
    }

    /**
     * The players ranked by their scores, in seat order.
     */
    JsonArray ranks(JsonObject game) {
        JsonArray ranks = new JsonArray();
        for (JsonElement player : players(game)) {
            ranks.add(rank(player.getAsJsonObject(), player.getAsJsonObject().get("score")));
        }
        return ranks;
    }

    static JsonObject rank(JsonObject player, JsonElement score) {
        JsonObject rank = new JsonObject();
        rank.add("alias_user_id", player.get("alias_user_id"));
        rank.add("score", score);
        return rank;
    }

    /**
     * The player with the highest score, the earlier seat on a tie.
     */
    JsonObject topScorer(JsonObject game) {
        JsonObject winner = null;
        for (JsonElement element : players(game)) {
            JsonObject player = element.getAsJsonObject();
            if (winner == null || player.get("score").getAsInt() > winner.get("score").getAsInt()) {
                winner = player;
            }
        }
        return winner;
    }

    /**
     * This stand-in has stopped: what its timers had to do is no longer done.
     */
    boolean stopped() {
        return !url.equals(System.getProperty(BackendServer.PROPERTY));
    }

    JsonArray players(JsonObject game) {
        return game.getAsJsonArray(playersKey);
    }

    JsonObject gameById(int gameId) {
        for (JsonObject game : games.values()) {
            if (game.get("id").getAsInt() == gameId) {
                return game;
            }
        }
        return null;
    }

    int indexOf(JsonObject game, String userId) {
        JsonArray players = players(game);
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getAsJsonObject().get("id").getAsString().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A player's id, alias, name and avatar.
     */
    static JsonObject player(JsonObject user) {
        JsonObject player = new JsonObject();
        player.add("id", user.get("id"));
        player.add("alias_user_id", user.get("id"));
        player.add("nickname", user.get("nickname"));
        player.addProperty("avatar", "");
        return player;
    }

    static JsonObject extra(JsonElement payload) {
        JsonObject message = new JsonObject();
        message.add("extra", payload.deepCopy());
        return message;
    }

    void push(JsonObject game, String eventCode, JsonObject data) {
        backend.pushCustomMessage(game.get("room_id").getAsString(), eventCode, data);
    }
}
