package standin.backend;

import com.core.libsecurity.CommonSecurity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.im.ImServer;

/**
 * The backend stand-in's one-to-one calls and the diamonds they cost. A call joins its caller and
 * the one called in a voice channel of its own, with a time to talk and prices of more time; every
 * step (invite, accept or decline, more time bought, hang-up) reaches the other side as a system
 * message through the IM server stand-in. Diamonds are the backend's one balance a user.
 */
class OnevoneRoutes implements BackendServer.Area {
    static final int CODE_NO_DIAMONDS = 1301;
    private static final String APP_ID = "habibi-voice";
    private static final int START_SECONDS = 60;
    private static final String PRICES = "[{\"id\":\"1\",\"diamonds\":10,\"seconds\":60},{\"id\":\"2\",\"diamonds\":500,\"seconds\":600}]";
    private static final String INVITE = "20400001";
    private static final String AGREE = "20400002";
    private static final String REJECT = "20400003";
    private static final String RENEW = "20400004";
    private static final String HANGUP = "20400005";

    private final BackendServer backend;
    private final Map<String, JsonObject> calls = new HashMap<>();

    OnevoneRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public synchronized Object route(String method, String path, Map<String, String> params, String body, String token) {
        if (!path.equals("/v1/user/diamond") && !path.startsWith("/v1/oneone/")) {
            return BackendServer.NOT_MINE;
        }
        JsonObject me = backend.usersByToken.get(token);
        if (me == null) {
            return new BackendServer.ApiError(401, "not signed in");
        }
        String myId = me.get("id").getAsString();
        if (path.equals("/v1/user/diamond")) {
            JsonObject balance = new JsonObject();
            balance.addProperty("diamond", backend.balance(myId));
            return balance;
        }
        if (path.equals("/v1/oneone/invite")) {
            return invite(me, params.get("user_id"));
        }
        JsonObject call = calls.get(params.get("uuid"));
        if (call == null || !myId.equals(side(call, "source_user")) && !myId.equals(side(call, "target_user"))) {
            return new BackendServer.ApiError(404, "no such call");
        }
        String other = myId.equals(side(call, "source_user")) ? side(call, "target_user") : side(call, "source_user");
        JsonObject data = new JsonObject();
        data.addProperty("uuid", call.get("uuid").getAsString());
        switch (path) {
            case "/v1/oneone/process":
                if (!myId.equals(side(call, "target_user"))) {
                    return new BackendServer.ApiError(403, "not called");
                }
                boolean agree = "1".equals(params.get("type"));
                if (!agree) {
                    calls.remove(call.get("uuid").getAsString());
                }
                push(other, agree ? AGREE : REJECT, data);
                return forUser(call, myId);
            case "/v1/oneone/timerenew":
                JsonObject price = price(params.get("oneone_price_id"));
                if (price == null) {
                    return new BackendServer.ApiError(404, "no such price");
                }
                long cost = price.get("diamonds").getAsLong();
                if (backend.balance(myId) < cost) {
                    return new BackendServer.ApiError(CODE_NO_DIAMONDS, "Not enough diamonds");
                }
                backend.diamonds.put(myId, backend.balance(myId) - cost);
                int seconds = price.get("seconds").getAsInt();
                call.addProperty("time", call.get("time").getAsInt() + seconds);
                data.addProperty("renew_second", seconds);
                push(other, RENEW, data);
                return null;
            case "/v1/oneone/hangup":
                calls.remove(call.get("uuid").getAsString());
                data.addProperty("type", params.get("type"));
                push(other, HANGUP, data);
                return null;
            default:
                return new BackendServer.ApiError(404, "no route " + path);
        }
    }

    private Object invite(JsonObject me, String userId) {
        JsonObject target = null;
        for (JsonObject user : backend.usersByToken.values()) {
            if (user.get("id").getAsString().equals(userId)) {
                target = user;
            }
        }
        if (target == null || target == me) {
            return new BackendServer.ApiError(404, "no such user");
        }
        String uuid = UUID.randomUUID().toString();
        JsonObject call = new JsonObject();
        call.addProperty("uuid", uuid);
        call.addProperty("time", START_SECONDS);
        call.addProperty("channel", "onevone-" + uuid.substring(0, 8));
        call.add("source_user", chater(me));
        call.add("target_user", chater(target));
        call.add("prices", backend.gson.fromJson(PRICES, JsonArray.class));
        calls.put(uuid, call);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        JsonObject caller = chater(me);
        caller.addProperty("avatar", me.has("avatar") ? me.get("avatar").getAsString() : "");
        data.add("user", caller);
        push(userId, INVITE, data);
        return forUser(call, me.get("id").getAsString());
    }

    /**
     * The call as the user sees it: with the voice channel and the user's leave to join it.
     */
    private JsonObject forUser(JsonObject call, String userId) {
        JsonObject bean = call.deepCopy();
        JsonObject agora = new JsonObject();
        agora.addProperty("app_id", APP_ID);
        agora.addProperty("channel_id", call.get("channel").getAsString());
        agora.addProperty("token", "rtc-" + call.get("channel").getAsString() + "-" + userId);
        bean.add("agora", agora);
        return bean;
    }

    private JsonObject price(String id) {
        for (JsonElement price : backend.gson.fromJson(PRICES, JsonArray.class)) {
            if (price.getAsJsonObject().get("id").getAsString().equals(id)) {
                return price.getAsJsonObject();
            }
        }
        return null;
    }

    private static String side(JsonObject call, String key) {
        return call.getAsJsonObject(key).get("user_id").getAsString();
    }

    private static JsonObject chater(JsonObject user) {
        JsonObject chater = new JsonObject();
        chater.addProperty("user_id", user.get("id").getAsString());
        chater.addProperty("nickname", user.get("nickname").getAsString());
        return chater;
    }

    /**
     * A system action to the one user, XOR-encoded as system actions are.
     */
    private void push(String userId, String eventCode, JsonObject data) {
        JsonObject custom = new JsonObject();
        custom.addProperty("event_code", eventCode);
        custom.addProperty("data", data.toString());
        JsonObject system = new JsonObject();
        system.addProperty("format_ver", 1);
        system.addProperty("custom_elem", CommonSecurity.encodeXorOpen(custom.toString()));
        ImServer.getInstance().pushSystemMessage(Integer.parseInt(userId), system.toString());
    }
}
