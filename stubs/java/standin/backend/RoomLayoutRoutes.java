package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The room layout and top card routes of the backend stand-in.
 * Layout: room levels 1 to 3 have 8, 10 and 15 seats; the owner buys a level with the diamonds the
 * backend keeps for every user (too few answer CODE_NO_DIAMONDS) and applies the mic layout of
 * any level the room has, after which the room has that many seats and hears a mic_change message.
 * The layout screen's data is about the user's own room (room N is user N's).
 * Top card: one schedule of top slots in areas "left" and "right", shared by all rooms; each user
 * starts with START_CARDS cards, and using them takes the slots asked, each costing its price.
 */
class RoomLayoutRoutes implements BackendServer.Area {
    static final int CODE_NO_DIAMONDS = 1201;
    static final int START_CARDS = 5;
    private static final int[] LEVEL_SEATS = {8, 10, 15};
    private static final int[] LEVEL_PRICES = {0, 30, 200};
    private static final String[] SLOT_TIMES = {"20:00", "20:30", "21:00", "21:30"};
    private static final int[] SLOT_PRICES = {1, 1, 2, 2};
    private static final Pattern ROOM = Pattern.compile("/v1/rooms/(\\d+)/(level|mic_layout)");

    private final BackendServer backend;
    private final Map<String, Integer> cards = new HashMap<>();
    private final Set<String> takenSlots = new HashSet<>();

    RoomLayoutRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object route(String method, String path, Map<String, String> params, String body, String token) {
        Matcher room = ROOM.matcher(path);
        if (!room.matches() && !path.equals("/v1/configs/room_layout") && !path.equals("/v1/props/room_top")) {
            return BackendServer.NOT_MINE;
        }
        synchronized (backend) {
            JsonObject me = backend.usersByToken.get(token);
            if (me == null) {
                return new BackendServer.ApiError(401, "not signed in");
            }
            String myId = me.get("id").getAsString();
            if (path.equals("/v1/configs/room_layout")) {
                return layoutInfo(backend.room(myId));
            }
            if (path.equals("/v1/props/room_top")) {
                return "GET".equals(method) ? topCard(myId) : useTopCard(myId, backend.gson.fromJson(body, JsonObject.class));
            }
            if (!room.group(1).equals(myId)) {
                return new BackendServer.ApiError(403, "Only the room's owner can do this");
            }
            int value = Integer.parseInt(params.get(room.group(2).equals("level") ? "level" : "mic_id"));
            return room.group(2).equals("level") ? buyLevel(backend.room(myId), me, value)
                    : applyLayout(backend.room(myId), value);
        }
    }

    private JsonObject layoutInfo(BackendServer.Room myRoom) {
        JsonArray layouts = new JsonArray();
        JsonArray levels = new JsonArray();
        JsonObject themes = new JsonObject();
        for (int i = 0; i < LEVEL_SEATS.length; i++) {
            JsonObject layout = new JsonObject();
            layout.addProperty("id", i + 1);
            layout.addProperty("mic_num", LEVEL_SEATS[i]);
            layout.addProperty("image", backend.getUrl() + "/gift/mic_layout_" + LEVEL_SEATS[i] + ".png");
            layouts.add(layout);
            JsonObject level = new JsonObject();
            level.addProperty("mic_num", String.valueOf(LEVEL_SEATS[i]));
            level.addProperty("price", LEVEL_PRICES[i]);
            levels.add(level);
            JsonObject theme = new JsonObject();
            theme.addProperty("id", i + 1);
            theme.addProperty("in_use", myRoom.seats.length == LEVEL_SEATS[i] ? 1 : 0);
            JsonArray themeList = new JsonArray();
            themeList.add(theme);
            themes.add(String.valueOf(LEVEL_SEATS[i]), themeList);
        }
        JsonObject info = new JsonObject();
        info.add("mic_layouts", layouts);
        info.add("room_levels", levels);
        info.add("mic_themes", themes);
        return info;
    }

    private Object buyLevel(BackendServer.Room room, JsonObject me, int level) {
        if (level <= room.level || level > LEVEL_SEATS.length) {
            return new BackendServer.ApiError(400, "The room has this level");
        }
        String myId = me.get("id").getAsString();
        long balance = backend.balance(myId);
        if (balance < LEVEL_PRICES[level - 1]) {
            return new BackendServer.ApiError(CODE_NO_DIAMONDS, "Not enough diamonds");
        }
        backend.diamonds.put(myId, balance - LEVEL_PRICES[level - 1]);
        room.level = level;
        return backend.roomInfo(room, me).get("room_info");
    }

    /**
     * Seats up to the new count keep their users.
     */
    private Object applyLayout(BackendServer.Room room, int micId) {
        if (micId < 1 || micId > room.level) {
            return new BackendServer.ApiError(403, "Buy the room level of this layout first");
        }
        JsonObject[] seats = new JsonObject[LEVEL_SEATS[micId - 1]];
        System.arraycopy(room.seats, 0, seats, 0, Math.min(seats.length, room.seats.length));
        room.seats = seats;
        JsonObject change = new JsonObject();
        change.add("mics", backend.roomInfo(room, null).getAsJsonObject("audio_room_info").get("mic_infos"));
        backend.pushRoomMessage(room.id, "mic_change", change);
        return new JsonObject();
    }

    private JsonObject topCard(String myId) {
        JsonObject schedule = new JsonObject();
        for (String position : new String[]{"left", "right"}) {
            JsonArray slots = new JsonArray();
            for (int i = 0; i < SLOT_TIMES.length; i++) {
                JsonObject slot = new JsonObject();
                slot.addProperty("time", SLOT_TIMES[i]);
                slot.addProperty("price", SLOT_PRICES[i]);
                slot.addProperty("used", takenSlots.contains(position + i) ? 1 : 0);
                slots.add(slot);
            }
            schedule.add(position, slots);
        }
        JsonObject card = new JsonObject();
        card.addProperty("price", 100);
        card.addProperty("desc", "Put your room on top of the home list");
        card.addProperty("left_num", cards.containsKey(myId) ? cards.get(myId) : START_CARDS);
        card.add("room_top_schedule", schedule);
        return card;
    }

    private Object useTopCard(String myId, JsonObject request) {
        String position = request.get("position").getAsString();
        int cost = 0;
        for (JsonElement slot : request.getAsJsonArray("slot")) {
            int index = slot.getAsInt();
            if (!position.matches("left|right") || index < 0 || index >= SLOT_TIMES.length || takenSlots.contains(position + index)) {
                return new BackendServer.ApiError(400, "This slot is taken");
            }
            cost += SLOT_PRICES[index];
        }
        int left = cards.containsKey(myId) ? cards.get(myId) : START_CARDS;
        if (cost > left) {
            return new BackendServer.ApiError(400, "Not enough top cards");
        }
        for (JsonElement slot : request.getAsJsonArray("slot")) {
            takenSlots.add(position + slot.getAsInt());
        }
        cards.put(myId, left - cost);
        return null;
    }
}
