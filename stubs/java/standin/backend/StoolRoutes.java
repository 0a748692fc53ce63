package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the stool grab game server (/game/sofa/...): one game a room, with its cost and
 * players (eight seats). Each round places one stool fewer than the players still in; the first
 * grab of a stool wins it, and the round ends when every stool is taken or its grab time is over.
 * After a short wait the seated players go on to the next round, and the last one wins the pot.
 * Its messages reach the room through the IM server stand-in as custom messages (codes 1048xxxx).
 */
class StoolRoutes extends GameLobbyRoutes {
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

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stool-rounds");
        thread.setDaemon(true);
        return thread;
    });

    StoolRoutes(BackendServer backend) {
        super(backend, "/game/sofa/", "stool", "1048", CONFIG, "player", SEATS);
    }

    @Override
    Object play(String rest, JsonObject game, JsonObject me, JsonObject request) {
        return "grab".equals(rest) ? grab(game, me.get("id").getAsString(), request) : BackendServer.NOT_MINE;
    }

    @Override
    void created(JsonObject game) {
        game.addProperty("round_countdown", ROUND_COUNTDOWN);
        game.addProperty("seat_grab_time", SEAT_GRAB_TIME);
        game.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
    }

    /**
     * The next seat.
     */
    @Override
    JsonObject player(JsonObject user, JsonArray players) {
        JsonObject player = player(user);
        player.addProperty("seat_id", players.size());
        player.addProperty("score", 0);
        return player;
    }

    @Override
    void begin(JsonObject game) {
        JsonArray alive = new JsonArray();
        for (JsonElement player : players(game)) {
            alive.add(aliveUser(player.getAsJsonObject().get("id").getAsString()));
        }
        beginRound(game, 1, alive);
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
                JsonObject player = players(game).get(indexOf(game, userId)).getAsJsonObject();
                player.addProperty("score", player.get("score").getAsInt() + 1);
            }
        }
        timer.schedule(() -> {
            synchronized (StoolRoutes.this) {
                if (stopped()) {
                    return;
                }
                if (seated.size() == 1) {
                    // The winner; the others rank by the rounds they sat.
                    String winnerId = seated.get(0).getAsJsonObject().get("user_id").getAsString();
                    pushWin(game, players(game).get(indexOf(game, winnerId)), ranks(game));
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
}
