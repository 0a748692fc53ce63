/*
 * Serves the app's HTTP calls on a loopback port from in-memory state. Each request is logged, and
 * its query and form fields are merged into one map. The request then goes to the areas in the
 * order they were added, and the first answer other than NOT_MINE wins; paths that no area claims
 * fall to the fixed routes and room routes here. Every answer is wrapped in a JSON envelope sent
 * with HTTP status 200: an ApiError gives its own code and message, and a RuntimeException gives
 * code 500.
 */
package standin.backend;

import com.core.libsecurity.CommonSecurity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import standin.im.ImPackets;
import standin.im.ImServer;

/**
 * Stand-in for the app's backend (every https://*.example/ host the code names): a small HTTP
 * server on 127.0.0.1 that answers the routes the start and the voice rooms call, in the server's
 * envelope {"code": 0, "msg": "", "data": ...}, with values built from the request. It keeps the
 * rooms it was asked about (seats, audience and level; room N is user N's) and pushes their seat
 * messages through the IM server stand-in. The app is pointed at it with the system property habibi.backend.
 */
public class BackendServer {
    public static final String PROPERTY = "habibi.backend";
    public static final int CODE_SEAT_TAKEN = 1201;
    private static final int SEATS = 8;

    /**
     * What an area answers for a path that is not its own.
     */
    static final Object NOT_MINE = new Object();

    /**
     * The routes of one part of the app, in a file beside this one.
     */
    interface Area {
        Object route(String method, String path, Map<String, String> params, String body, String token);
    }

    final Gson gson = new Gson();
    private final HttpServer server;
    final Map<String, JsonObject> usersByToken = new HashMap<>();
    final Map<String, Room> rooms = new HashMap<>();
    /**
     * Every user's diamonds by user id, shared by the areas that sell something; a user not in it
     * has START_DIAMONDS.
     */
    static final long START_DIAMONDS = 100;
    final Map<String, Long> diamonds = new ConcurrentHashMap<>();
    /**
     * The games' dice; a test may seed it so that a game runs the same way each time.
     */
    public Random dice = new Random();
    /**
     * How long a PK clip doll game lasts (s); a test may shorten it.
     */
    public int pkGameTimeout = 180;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<Area> areas = new ArrayList<>();
    private final MessageRoutes messages = new MessageRoutes(this);

    static class Room {
        final String id;
        JsonObject[] seats = new JsonObject[SEATS];
        int level = 1;
        final Map<Integer, JsonObject> audience = new LinkedHashMap<>();
        final Set<Integer> managers = new HashSet<>();

        Room(String id) {
            this.id = id;
        }
    }

    private BackendServer() throws IOException {
        // Port 0 lets the system pick a free port, which getUrl reads back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        // the routes of each part of the app, one area a line
        areas.add(new GiftRoutes(this));
        areas.add(new ChatRoutes(this));
        areas.add(new AccountRoutes(this));
        areas.add(new RoomLayoutRoutes(this));
        areas.add(new MusicRoutes(this));
        areas.add(new DartRoutes(this));
        areas.add(new StoolRoutes(this));
        areas.add(new LudoRoutes(this));
        areas.add(new SnakeLadderRoutes(this));
        areas.add(new PKClipDollRoutes(this));
        areas.add(messages);
        areas.add(new LiveRoutes(this));
        areas.add(new OnevoneRoutes(this));
        areas.add(new RedPacketRoutes(this));
    }

    /**
     * Starts a server and points the app at it.
     */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        System.setProperty(PROPERTY, backend.getUrl());
        return backend;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Every request so far, as "METHOD /path token".
     */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(PROPERTY);
    }

    /**
     * Sends a room message (an IMMessageData) to everyone in the room, as the server does.
     */
    public void pushRoomMessage(String roomId, String event, Object msg) {
        JsonObject data = new JsonObject();
        data.addProperty("event", event);
        data.addProperty("msg", gson.toJson(msg));
        data.addProperty("timestamp", System.currentTimeMillis());
        ImServer.getInstance().sendRoomPacket(roomId, ImPackets.operate(data.toString()));
    }

    /**
     * Sends a custom room message (an IMMessageDataCustom) to everyone in the room, as the
     * server does: a game server's message, for one.
     */
    public void pushCustomMessage(String roomId, String eventCode, Object data) {
        JsonObject custom = new JsonObject();
        custom.addProperty("event_code", eventCode);
        custom.addProperty("data", gson.toJson(data));
        custom.addProperty("room_id", roomId);
        ImServer.getInstance().sendRoomPacket(roomId, ImPackets.custom(custom.toString()));
    }

    /**
     * The room's owner makes the user one of its managers.
     */
    public synchronized void appointManager(String roomId, int userId) {
        room(roomId).managers.add(userId);
    }

    /**
     * Sends an all-station banner to every connected user, XOR-encoded as system actions are.
     */
    public void pushAllStations(String message) {
        JsonObject banner = new JsonObject();
        banner.addProperty("type", 0);
        banner.addProperty("message", message);
        banner.addProperty("stay_time", 3);
        JsonObject custom = new JsonObject();
        custom.addProperty("event_code", "20100210");
        custom.addProperty("data", banner.toString());
        JsonObject system = new JsonObject();
        system.addProperty("format_ver", 1);
        system.addProperty("custom_elem", CommonSecurity.encodeXorOpen(custom.toString()));
        ImServer.getInstance().pushSystemMessage(system.toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            byte[] bytes = read(exchange.getRequestBody());
            String body = new String(bytes, StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + token(exchange));
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(body));
            }
            if (path.startsWith("/splash/") || path.startsWith("/gift/")) {
                // Every splash and gift image is the same solid 64x64 PNG, whatever file the path
                // names.
                send(exchange, 200, "image/png", Png.solid(64, 64, 0xFF7A3CE0));
                return;
            }
            byte[] file = messages.file(path);
            if (file != null) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            Object data = path.startsWith("/upload/") ? messages.upload(path, bytes, token(exchange))
                    : route(exchange.getRequestMethod(), path, params, body, token(exchange));
            if (data instanceof ApiError) {
                envelope(exchange, ((ApiError) data).code, ((ApiError) data).msg, null);
            } else {
                envelope(exchange, 0, "ok", gson.toJsonTree(data));
            }
        } catch (RuntimeException e) {
            envelope(exchange, 500, String.valueOf(e), null);
        }
    }

    private Object route(String method, String path, Map<String, String> params, String body, String token) {
        for (Area area : areas) {
            Object data = area.route(method, path, params, body, token);
            if (data != NOT_MINE) {
                return data;
            }
        }
        // This is reached only when every area has declined, and the pattern accepts both v1 and
        // v3 room paths.
        Matcher room = Pattern.compile("/v[13]/rooms/(\\d+)(/.*)?").matcher(path);
        if (room.matches()) {
            return roomRoute(room.group(1), room.group(2) == null ? "" : room.group(2), params, token);
        }
        // These fixed routes match on the path alone, so any HTTP method gets the same answer.
        switch (path) {
            case "/v1/user/signin/anonymous":
                return anonymousSignIn(gson.fromJson(body, JsonObject.class));
            case "/v1/user/session":
                return tokenObject(sessionToken(token));
            case "/v1/user/me":
                return user(token);
            case "/v1/user/authority":
                return new JsonObject();
            case "/v3/stat/app_first_start":
                JsonObject start = new JsonObject();
                start.addProperty("kept_alive", 1);
                return start;
            case "/v1/screen_ad":
                JsonArray ads = new JsonArray();
                JsonObject ad = new JsonObject();
                ad.addProperty("image", "https://static.app.example/splash/welcome.png");
                ad.addProperty("type", 2);
                ad.addProperty("url", "100001");
                ad.addProperty("count_down", 3);
                ads.add(ad);
                return ads;
            case "/v1/configs/api/cache":
                JsonArray caches = new JsonArray();
                for (int code : new int[]{1, 5, 8, 23}) {
                    JsonObject cache = new JsonObject();
                    cache.addProperty("api_code", code);
                    cache.addProperty("version", "1");
                    caches.add(cache);
                }
                JsonObject info = new JsonObject();
                info.add("caches", caches);
                return info;
            case "/v1/configs/room":
                return gson.fromJson("{\"agora_info\":{\"channel_profile\":1,\"music_option\":2,\"room_option\":1},"
                        + "\"invite_take_mic\":{\"is_open\":1,\"limit_time\":24},\"greet_residence_time\":60,"
                        + "\"storage_accept\":{\"send_room_msg\":0}}", JsonObject.class);
            case "/v1/configs/greetings":
                return gson.fromJson("[{\"id\":\"1\",\"msg\":\"Hello everyone!\"},{\"id\":\"2\",\"msg\":\"Nice to meet you\"}]",
                        JsonArray.class);
            default:
                return new ApiError(404, "no route " + method + " " + path);
        }
    }

    long balance(String userId) {
        return diamonds.getOrDefault(userId, START_DIAMONDS);
    }

    /**
     * Creates a room the first time it is named, with its owner (the user whose id is the room id)
     * on seat 0 and in the audience.
     */
    synchronized Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            room.seats[0] = audience(owner(roomId));
            room.audience.put(room.seats[0].get("user_id").getAsInt(), room.seats[0]);
            rooms.put(roomId, room);
        }
        return room;
    }

    private synchronized Object roomRoute(String roomId, String rest, Map<String, String> params, String token) {
        Room room = room(roomId);
        JsonObject me = usersByToken.get(token);
        switch (rest) {
            case "":
                return roomInfo(room, me);
            case "/join":
                if (me != null) {
                    room.audience.put(me.get("id").getAsInt(), audience(me));
                }
                JsonObject account = new JsonObject();
                account.addProperty("rtc_token", "rtc-" + roomId + "-" + (me == null ? 0 : me.get("id").getAsInt()));
                return account;
            case "/online_users":
                JsonArray users = new JsonArray();
                for (JsonObject user : room.audience.values()) {
                    users.add(user);
                }
                return users;
            case "/mic/up":
                // A missing or non-numeric position throws here, and handle turns that into a code
                // 500 envelope.
                int position = Integer.parseInt(params.get("position"));
                if (me == null || position < 0 || position >= room.seats.length) {
                    return new ApiError(400, "bad seat");
                }
                if (room.seats[position] != null) {
                    return new ApiError(CODE_SEAT_TAKEN, "This seat is taken");
                }
                // Frees any seat the user already holds, so taking a new seat moves the user
                // instead of seating them twice.
                for (int i = 0; i < room.seats.length; i++) {
                    if (room.seats[i] != null && room.seats[i].get("user_id").equals(me.get("id"))) {
                        room.seats[i] = null;
                    }
                }
                room.seats[position] = audience(me);
                JsonObject micUp = new JsonObject();
                micUp.addProperty("position", position);
                micUp.add("user_info", room.seats[position]);
                pushRoomMessage(roomId, "mic_up", micUp);
                return null;
            case "/greetings":
                return null;
            default:
                return new ApiError(404, "no room route " + rest);
        }
    }

    JsonObject roomInfo(Room room, JsonObject me) {
        JsonObject info = new JsonObject();
        JsonObject roomBean = new JsonObject();
        roomBean.addProperty("id", room.id);
        roomBean.addProperty("name", "100015".equals(room.id) ? "Customer service" : "Room " + room.id);
        roomBean.addProperty("owner_id", owner(room.id).get("id").getAsString());
        roomBean.addProperty("type", 0);
        roomBean.addProperty("level", room.level);
        roomBean.addProperty("is_say", "0");
        if (room.id.startsWith("11")) {
            // the game rooms: room 1xxxxx runs game xxxxx (110009 darts)
            roomBean.addProperty("game_id", room.id.substring(1));
        }
        info.add("room_info", roomBean);
        JsonArray mics = new JsonArray();
        for (int i = 0; i < room.seats.length; i++) {
            JsonObject mic = new JsonObject();
            mic.addProperty("position", i);
            if (room.seats[i] != null) {
                mic.add("user_info", room.seats[i]);
            }
            mics.add(mic);
        }
        JsonObject audioRoom = new JsonObject();
        audioRoom.add("mic_infos", mics);
        info.add("audio_room_info", audioRoom);
        info.add("user_info", new JsonObject());
        if (me != null) {
            JsonObject roomUser = audience(me);
            if (room.managers.contains(roomUser.get("user_id").getAsInt())) {
                roomUser.addProperty("identity", 2);
            }
            info.add("room_user_info", roomUser);
        }
        return info;
    }

    /**
     * The tourist's token comes from the device code it sent.
     */
    private synchronized Object anonymousSignIn(JsonObject request) {
        String device = request == null || !request.has("code") ? null : CommonSecurity.decodeXor(request.get("code").getAsString());
        if (device == null || device.isEmpty()) {
            return new ApiError(400, "no device code");
        }
        String token = "tourist-" + device;
        usersByToken.put(token, newUser(device));
        return tokenObject(token);
    }

    private synchronized String sessionToken(String token) {
        JsonObject user = usersByToken.get(token);
        if (user == null) {
            throw new IllegalStateException("unknown token");
        }
        String session = "session-" + user.get("id").getAsString();
        usersByToken.put(session, user);
        return session;
    }

    private synchronized Object user(String token) {
        JsonObject user = usersByToken.get(token);
        return user == null ? new ApiError(401, "not signed in") : user;
    }

    private static JsonObject tokenObject(String token) {
        JsonObject object = new JsonObject();
        object.addProperty("token", token);
        return object;
    }

    private static JsonObject newUser(String device) {
        CRC32 crc = new CRC32();
        crc.update(device.getBytes(StandardCharsets.UTF_8));
        // Ids lie between 100000 and 899999 and depend only on the device code, so the same device
        // signs in as the same user each time.
        int id = 100000 + (int) (crc.getValue() % 800000);
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id));
        user.addProperty("nickname", "Guest " + id);
        user.addProperty("gender", "1");
        user.addProperty("goim_token", "im-" + id);
        // Setting created_at an hour before now makes ChatRoutes count a new guest as a new user
        // for their first day.
        user.addProperty("created_at", System.currentTimeMillis() / 1000 - 3600);
        return user;
    }

    static JsonObject owner(String roomId) {
        JsonObject owner = new JsonObject();
        owner.addProperty("id", roomId);
        owner.addProperty("nickname", "Host of " + roomId);
        owner.addProperty("gender", "2");
        owner.add("using_commodities", GiftRoutes.hostCommodities());
        return owner;
    }

    /**
     * A user as rooms show them.
     */
    static JsonObject audience(JsonObject user) {
        JsonObject audience = new JsonObject();
        audience.addProperty("user_id", Integer.parseInt(user.get("id").getAsString()));
        audience.addProperty("nickname", user.get("nickname").getAsString());
        audience.addProperty("gender", user.get("gender").getAsString());
        if (user.has("using_commodities")) {
            audience.add("using_commodities", user.get("using_commodities"));
        }
        return audience;
    }

    private static String token(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private void envelope(HttpExchange exchange, int code, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        send(exchange, 200, "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    static class ApiError {
        final int code;
        final String msg;

        ApiError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
