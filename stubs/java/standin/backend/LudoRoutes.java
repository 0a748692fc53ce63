package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.ludo.bean.DiceLog;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.view.PlayerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ludo game server (/game/ludo/...): one game a room, created in the room its
 * creator is in, with its players (four seats; the creator takes the first), its tokens and its
 * turns. It rolls the dice (1 to 6; the test endpoint shows the number asked for), and checks and
 * applies each roll and move by the app's own rules (LudoPlayer, LudoToken, PlayerController).
 * Its messages reach the room through the IM server stand-in as custom messages (codes
 * 1045xxxx); the game ends when a player's four tokens are home, or is called off.
 */
class LudoRoutes implements BackendServer.Area {
    private static final String GAME_ID = "10004";
    private static final String CONFIG = "{\"configs\":["
            + "{\"id\":1,\"cost\":10,\"min_people\":2,\"commission\":10},"
            + "{\"id\":2,\"cost\":50,\"min_people\":2,\"commission\":10},"
            + "{\"id\":3,\"cost\":100,\"min_people\":4,\"commission\":10}]}";
    private static final int[] STARTING_POINT = {0, 13, 26, 39};
    private static final int[] SAFE_POINT = {0, 8, 13, 21, 26, 34, 39, 47};
    private static final int TOKENS = 4;
    private static final int START_TIMEOUT = 120;
    private static final int WIN_SHOW_TIME = 3;

    private final BackendServer backend;
    /**
     * The game of each room, by room id.
     */
    private final Map<String, Game> games = new HashMap<>();
    /**
     * The winners so far (score: wins), by user id.
     */
    private final Map<String, JsonObject> winners = new LinkedHashMap<>();

    private static class Game {
        final String id = UUID.randomUUID().toString();
        final List<LudoPlayer> players = new ArrayList<>();
        final List<LudoToken> pieces = new ArrayList<>();
        final PlayerController turn = new PlayerController();
        String roomId;
        String creator;
        JsonObject config;
        int number;
        int status = 1;
        long startBefore;
        long timestamp;
        int step;

        String uniqid() {
            return id + "-" + step;
        }

        /**
         * A change of the game's state: it gets a new id.
         */
        void changed() {
            step++;
            timestamp = System.currentTimeMillis();
        }

        int indexOf(String userId) {
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).getId().equals(userId)) {
                    return i;
                }
            }
            return -1;
        }
    }

    LudoRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!path.startsWith("/game/ludo/")) {
            return BackendServer.NOT_MINE;
        }
        String rest = path.substring("/game/ludo/".length());
        JsonObject request = body == null || body.isEmpty() ? new JsonObject() : backend.gson.fromJson(body, JsonObject.class);
        JsonObject me = backend.usersByToken.get(token);
        if ("config".equals(rest)) {
            return backend.gson.fromJson(CONFIG, JsonObject.class);
        }
        if ("rank".equals(rest)) {
            return GameLobbyRoutes.rank(winners);
        }
        Matcher room = Pattern.compile("(\\d+)/(info|kill|dice|dice_test|move)").matcher(rest);
        boolean inRoom = room.matches();
        if (inRoom && "info".equals(room.group(2))) {
            Game game = games.get(room.group(1));
            return game == null ? backend.gson.fromJson("{\"status\":0,\"player\":[]}", JsonObject.class) : info(game);
        }
        if (me == null) {
            return new BackendServer.ApiError(401, "not signed in");
        }
        String myId = me.get("id").getAsString();
        if ("create".equals(rest)) {
            return create(request, me);
        }
        Game game = games.get(inRoom ? room.group(1) : request.has("room_id") ? request.get("room_id").getAsString() : "");
        if (game == null) {
            return new BackendServer.ApiError(404, "no ludo game in this room");
        }
        switch (inRoom ? room.group(2) : rest) {
            case "join":
                return join(game, me);
            case "exit":
                return exit(game, myId);
            case "cancel":
                if (game.status != 1 || !game.creator.equals(myId)) {
                    return new BackendServer.ApiError(403, "only its creator cancels the game");
                }
                end(game, "10450005");
                return null;
            case "kill":
                if (game.indexOf(myId) < 0) {
                    return new BackendServer.ApiError(403, "not a player of the game");
                }
                end(game, "10450004");
                return null;
            case "start":
                return start(game, myId);
            case "dice":
                return roll(game, myId, request, backend.dice.nextInt(LudoToken.SIX) + 1);
            case "dice_test":
                return roll(game, myId, request, request.get("number").getAsInt());
            case "move":
                return move(game, myId, request);
            default:
                return new BackendServer.ApiError(404, "no ludo route " + rest);
        }
    }

    /**
     * The room the user is in, one that runs ludo (room 1 + game id) first.
     */
    private String roomOf(String userId) {
        String found = null;
        synchronized (backend) {
            for (BackendServer.Room room : backend.rooms.values()) {
                if (room.audience.containsKey(Integer.parseInt(userId)) && (found == null || room.id.equals("1" + GAME_ID))) {
                    found = room.id;
                }
            }
        }
        return found;
    }

    private Object create(JsonObject request, JsonObject me) {
        String roomId = roomOf(me.get("id").getAsString());
        if (roomId == null) {
            return new BackendServer.ApiError(400, "Enter a room first");
        }
        if (games.containsKey(roomId)) {
            return new BackendServer.ApiError(409, "A ludo game is already on in this room");
        }
        Game game = new Game();
        for (JsonElement option : backend.gson.fromJson(CONFIG, JsonObject.class).getAsJsonArray("configs")) {
            if (option.getAsJsonObject().get("id").getAsInt() == request.get("map_id").getAsInt()) {
                game.config = option.getAsJsonObject();
            }
        }
        if (game.config == null) {
            return new BackendServer.ApiError(400, "no such table");
        }
        game.roomId = roomId;
        game.creator = me.get("id").getAsString();
        game.number = Math.max(2, Math.min(TOKENS, request.get("number").getAsInt()));
        game.startBefore = System.currentTimeMillis() + START_TIMEOUT * 1000L;
        game.players.add(player(me, 0));
        games.put(roomId, game);
        JsonObject gameLudo = new JsonObject();
        gameLudo.add("game_ludo", info(game));
        JsonObject message = new JsonObject();
        message.addProperty("user_id", game.creator);
        message.addProperty("ludo_id", game.id);
        message.add("extra", gameLudo);
        push(game, "10450001", message);
        JsonObject result = new JsonObject();
        result.addProperty("ludo_id", game.id);
        return result;
    }

    private Object join(Game game, JsonObject me) {
        String myId = me.get("id").getAsString();
        if (game.status != 1 || game.players.size() >= game.number || game.indexOf(myId) >= 0) {
            return new BackendServer.ApiError(400, "cannot join this game");
        }
        int seat = 0;
        while (seatTaken(game, seat)) {
            seat++;
        }
        LudoPlayer player = player(me, seat);
        game.players.add(player);
        push(game, "10450008", playerMessage(player));
        return null;
    }

    private static boolean seatTaken(Game game, int seat) {
        for (LudoPlayer player : game.players) {
            if (player.getSeat_id() == seat) {
                return true;
            }
        }
        return false;
    }

    /**
     * A player leaves the lobby, or the game under way: their tokens go, and the turn passes on
     * if it was theirs; with fewer than two players left the game is called off.
     */
    private Object exit(Game game, String myId) {
        int index = game.indexOf(myId);
        if (index < 0) {
            return new BackendServer.ApiError(400, "not in this game");
        }
        LudoPlayer player = game.players.remove(index);
        if (game.status == 2) {
            game.turn.removePlayer(myId);
            List<LudoToken> kept = new ArrayList<>();
            for (LudoToken token : game.pieces) {
                if (!token.getUser_id().equals(myId)) {
                    kept.add(token);
                }
            }
            game.pieces.clear();
            game.pieces.addAll(kept);
            game.changed();
        }
        push(game, "10450007", playerMessage(player));
        if (game.status == 2 && game.players.size() < 2) {
            end(game, "10450004");
        }
        return null;
    }

    private void end(Game game, String eventCode) {
        games.remove(game.roomId);
        JsonObject message = new JsonObject();
        message.addProperty("ludo_id", game.id);
        push(game, eventCode, message);
    }

    /**
     * The creator starts: each player gets four tokens in the yard, and the first seat plays.
     */
    private Object start(Game game, String myId) {
        if (game.status != 1 || !game.creator.equals(myId)) {
            return new BackendServer.ApiError(403, "only its creator starts the game");
        }
        if (game.players.size() < game.config.get("min_people").getAsInt()) {
            return new BackendServer.ApiError(400, "Not enough players yet");
        }
        game.status = 2;
        for (LudoPlayer player : game.players) {
            for (int i = 0; i < TOKENS; i++) {
                game.pieces.add(new LudoToken(player.getId() + "_" + i, player.getId(), player.getSeat_id()));
            }
        }
        game.turn.init(game.players, null);
        game.changed();
        JsonObject message = new JsonObject();
        message.addProperty("uniqid", game.uniqid());
        message.add("game_ludo", info(game));
        push(game, "10450002", message);
        return null;
    }

    /**
     * The current player rolls: the third six ends the turn, and so does a roll that no token
     * can move with (unless it is a six); else the player is to move.
     */
    private Object roll(Game game, String myId, JsonObject request, int value) {
        LudoPlayer current = game.turn.getCurrentPlayer();
        if (game.status != 2 || current == null || !current.getId().equals(myId) || !current.canRoll()) {
            return new BackendServer.ApiError(400, "not your roll");
        }
        if (value < 1 || value > LudoToken.SIX) {
            return new BackendServer.ApiError(400, "a dice shows 1 to 6");
        }
        DiceLog dice = new DiceLog(myId, value, request.has("is_robot") ? request.get("is_robot").getAsInt() : 0);
        current.addDice(dice);
        current.setStatus(LudoPlayer.STATUS_ROLLED);
        if (current.allSix()) {
            game.turn.next();
        } else if (LudoToken.getMovable(game.pieces, myId, value).isEmpty()) {
            current.useDice();
            game.turn.next();
        } else {
            current.setStatus(LudoPlayer.STATUS_MOVE);
        }
        game.changed();
        JsonObject message = new JsonObject();
        message.addProperty("user_id", myId);
        message.addProperty("uniqid", game.uniqid());
        message.add("dice", backend.gson.toJsonTree(dice));
        push(game, "10450009", message);
        JsonObject result = new JsonObject();
        result.add("dice", backend.gson.toJsonTree(dice));
        return result;
    }

    /**
     * The current player moves one of their tokens by their dice: the tokens it lands on off a
     * safe point go back to their yards and earn a bonus roll; with all four home they win.
     */
    private Object move(Game game, String myId, JsonObject request) {
        LudoPlayer current = game.turn.getCurrentPlayer();
        if (game.status != 2 || current == null || !current.getId().equals(myId) || current.getStatus() != LudoPlayer.STATUS_MOVE) {
            return new BackendServer.ApiError(400, "not your move");
        }
        LudoToken token = null;
        for (LudoToken piece : game.pieces) {
            if (piece.getToken().equals(request.get("token").getAsString()) && piece.getUser_id().equals(myId)) {
                token = piece;
            }
        }
        int target = token == null ? -1 : token.getTarget(current.getNextDice().getValue());
        if (target < 0 || target != Integer.parseInt(request.get("sequence").getAsString())) {
            return new BackendServer.ApiError(400, "That token cannot go there");
        }
        current.useDice();
        token.setSequence(target);
        List<LudoToken> kicked = LudoToken.getKicked(token, game.pieces, STARTING_POINT, SAFE_POINT);
        for (LudoToken other : kicked) {
            other.setSequence(LudoToken.YARD);
        }
        boolean won = homeCount(game, myId) == TOKENS;
        if (!kicked.isEmpty()) {
            current.removePreviousDice();
            current.setStatus(LudoPlayer.STATUS_ROLLED);
            current.setIsAfterKick(true);
        } else if (!won) {
            game.turn.next();
        }
        game.changed();
        JsonObject message = new JsonObject();
        message.addProperty("user_id", myId);
        message.addProperty("uniqid", game.uniqid());
        message.add("token", backend.gson.toJsonTree(token));
        if (won) {
            win(game, current, message);
        } else {
            push(game, "10450011", message);
        }
        JsonObject result = new JsonObject();
        result.add("token", backend.gson.toJsonTree(token));
        return result;
    }

    /**
     * The winning move carries the winner and the ranking (tokens home), then come the finish
     * and the reward: the pot, less the commission.
     */
    private void win(Game game, LudoPlayer winner, JsonObject move) {
        int pot = game.players.size() * game.config.get("cost").getAsInt() * (100 - game.config.get("commission").getAsInt()) / 100;
        JsonObject winnerInfo = backend.gson.toJsonTree(winner).getAsJsonObject();
        winnerInfo.addProperty("pay_type", 0);
        winnerInfo.addProperty("total_capital", pot);
        JsonArray ranks = new JsonArray();
        for (LudoPlayer player : game.players) {
            JsonObject rank = new JsonObject();
            rank.addProperty("alias_user_id", player.getAlias_user_id());
            rank.addProperty("score", homeCount(game, player.getId()));
            ranks.add(rank);
        }
        move.add("winner", winnerInfo);
        move.add("players", ranks);
        games.remove(game.roomId);
        push(game, "10450011", move);
        JsonObject rankList = new JsonObject();
        rankList.add("players", ranks);
        rankList.addProperty("pay_type", 0);
        rankList.addProperty("total_capital", pot);
        JsonObject finish = new JsonObject();
        finish.add("winner", winnerInfo);
        finish.add("extra", rankList);
        push(game, "10450012", finish);
        JsonObject reward = new JsonObject();
        reward.addProperty("user_id", winner.getId());
        reward.addProperty("reward", pot);
        reward.addProperty("pay_type", 0);
        push(game, "10450014", reward);
        GameLobbyRoutes.countWin(winners, backend.gson.toJsonTree(winner).getAsJsonObject());
    }

    private static int homeCount(Game game, String userId) {
        int home = 0;
        for (LudoToken token : game.pieces) {
            if (token.getUser_id().equals(userId) && token.getSequence() == LudoToken.HOME) {
                home++;
            }
        }
        return home;
    }

    /**
     * The game as the room info (LudoRoomInfo) shows it.
     */
    private JsonObject info(Game game) {
        JsonObject info = new JsonObject();
        info.addProperty("id", game.id);
        info.addProperty("room_id", game.roomId);
        info.addProperty("user_id", game.creator);
        info.addProperty("status", game.status);
        info.addProperty("pay_type", 0);
        info.addProperty("total_capital", game.players.size() * game.config.get("cost").getAsInt());
        info.add("config", game.config);
        info.add("player", backend.gson.toJsonTree(game.players));
        info.add("pieces", backend.gson.toJsonTree(game.pieces));
        LudoPlayer current = game.turn.getCurrentPlayer();
        if (current != null) {
            info.addProperty("current_throw_player", current.getId());
            if (current.getStatus() == LudoPlayer.STATUS_MOVE) {
                info.addProperty("current_move_player", current.getId());
            }
        }
        info.addProperty("timestamp", game.timestamp);
        info.addProperty("uniqid", game.uniqid());
        info.add("map_resource", new JsonObject());
        info.addProperty("start_timeout", Math.max(0, (game.startBefore - System.currentTimeMillis()) / 1000));
        info.addProperty("win_show_time", WIN_SHOW_TIME);
        info.add("starting_point", backend.gson.toJsonTree(STARTING_POINT));
        info.add("safe_point", backend.gson.toJsonTree(SAFE_POINT));
        return info;
    }

    private LudoPlayer player(JsonObject user, int seat) {
        JsonObject player = new JsonObject();
        player.add("id", user.get("id"));
        player.add("alias_user_id", user.get("id"));
        player.add("nickname", user.get("nickname"));
        player.addProperty("avatar", "");
        player.addProperty("seat_id", seat);
        return backend.gson.fromJson(player, LudoPlayer.class);
    }

    private JsonObject playerMessage(LudoPlayer player) {
        JsonObject message = new JsonObject();
        message.addProperty("id", player.getId());
        message.add("extra", backend.gson.toJsonTree(player));
        return message;
    }

    private void push(Game game, String eventCode, JsonObject data) {
        backend.pushCustomMessage(game.roomId, eventCode, data);
    }
}
