package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.newim.model.RedPacketConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The red packet routes of the backend stand-in.
 * Coin packets: a user sends one of the config's packets in a room, paying its price from the
 * user's diamonds (BackendServer.diamonds; too few answer CODE_NO_DIAMONDS); its coins are split
 * at random into the parts asked, at least one coin each. Each grab takes the next part, once a
 * user, and adds its coins to the grabber's coins; when the last part goes, the best-luck grabber
 * (the most coins, the earliest of equals) is known. A packet's list gives the user's own grab
 * apart from the others' (the members). The room hears the sent packet, each grab, the best luck
 * and the grabbed-out packet as custom IM messages (RedPacketConstants). The grab notice is the
 * sender's, but every client of the room in this process hears it.
 * Gift boxes: a user gives a box to another in a room (send box gift); it holds BOX_DIAMONDS of
 * the giver's diamonds in BOX_PARTS parts and opens BOX_SECONDS after it was given. The room hears
 * of it by the codes 10490001 (the box to queue) and 10490002 (its chat line). Each user snatches
 * one part once the box is open, which adds its diamonds to theirs; CODE_BOX_TAKEN answers a user
 * who has a part already or comes when none is left.
 */
class RedPacketRoutes implements BackendServer.Area {
    static final int CODE_NO_DIAMONDS = 1301;
    static final int CODE_GRABBED = 103181;
    static final int CODE_EMPTY = 103182;
    static final int CODE_BOX_TAKEN = 103183;
    static final int BOX_DIAMONDS = 30;
    static final int BOX_PARTS = 3;
    static final int BOX_SECONDS = 3;
    private static final String CONFIG = "{\"coin_red_packets\":["
            + "{\"coin\":\"100\",\"diamond\":\"10\",\"receiver_list\":[\"2\",\"3\",\"5\"]},"
            + "{\"coin\":\"500\",\"diamond\":\"50\",\"receiver_list\":[\"5\",\"10\",\"20\"]},"
            + "{\"coin\":\"1000\",\"diamond\":\"100\",\"receiver_list\":[\"10\",\"20\",\"50\"]}]}";
    private static final Pattern PACKETS = Pattern.compile("/v1/rooms/(\\d+)/red_packets(?:/([\\w-]+)(/open)?)?");
    private static final Pattern MEMBERS = Pattern.compile("/v1/red_packets/([\\w-]+)/members");
    private static final Pattern BOXES = Pattern.compile("/v1/rooms/(\\d+)/box_gifts(?:/([\\w-]+)(/snatch)?)?");

    private final BackendServer backend;
    private final Map<String, Long> diamonds;
    private final Map<String, Long> coins = new HashMap<>();
    private final Map<String, Packet> packets = new HashMap<>();
    private final Map<String, Packet> boxes = new LinkedHashMap<>();
    private final Random random = new Random();

    /**
     * A coin packet or a gift box: its parts, and a grab (user_id, nickname, avatar, coin or
     * diamond, grab_time) for each part taken.
     */
    private static class Packet {
        String id;
        String roomId;
        JsonObject sender;
        JsonObject receiver;
        int total;
        int[] parts;
        long opensAt;
        final List<JsonObject> grabs = new ArrayList<>();

        JsonObject grabOf(String userId) {
            for (JsonObject grab : grabs) {
                if (grab.get("user_id").getAsString().equals(userId)) {
                    return grab;
                }
            }
            return null;
        }

        int left() {
            return parts.length - grabs.size();
        }
    }

    RedPacketRoutes(BackendServer backend) {
        this.backend = backend;
        diamonds = backend.diamonds;
    }

    @Override
    public Object route(String method, String path, Map<String, String> params, String body, String token) {
        Matcher packet = PACKETS.matcher(path);
        Matcher members = MEMBERS.matcher(path);
        Matcher box = BOXES.matcher(path);
        if (!packet.matches() && !members.matches() && !box.matches()
                && !path.equals("/v1/configs/coin_red_packet") && !path.equals("/v1/user/coin")) {
            return BackendServer.NOT_MINE;
        }
        synchronized (backend) {
            JsonObject me = backend.usersByToken.get(token);
            if (me == null) {
                return new BackendServer.ApiError(401, "not signed in");
            }
            String myId = me.get("id").getAsString();
            if (path.equals("/v1/configs/coin_red_packet")) {
                return backend.gson.fromJson(CONFIG, JsonObject.class);
            }
            if (path.equals("/v1/user/coin")) {
                JsonObject balance = new JsonObject();
                balance.addProperty("coin", coins.containsKey(myId) ? coins.get(myId) : 0);
                return balance;
            }
            if (members.matches()) {
                Packet found = packets.get(members.group(1));
                return found == null ? new BackendServer.ApiError(404, "no such red packet")
                        : members(found, myId, Integer.parseInt(params.get("start")), Integer.parseInt(params.get("limit")));
            }
            if (packet.matches()) {
                if (packet.group(2) == null) {
                    return send(packet.group(1), me, params.get("coin"), params.get("count"));
                }
                Packet found = packets.get(packet.group(2));
                if (found == null || !found.roomId.equals(packet.group(1))) {
                    return new BackendServer.ApiError(404, "no such red packet");
                }
                return packet.group(3) == null ? status(found, myId) : open(found, me);
            }
            if (box.group(2) == null) {
                return unclaimed(box.group(1), myId);
            }
            Packet found = boxes.get(box.group(2));
            if (found == null) {
                return "POST".equals(method) && box.group(3) == null
                        ? sendBox(box.group(1), box.group(2), me, params.get("user_id"))
                        : new BackendServer.ApiError(404, "no such box");
            }
            return box.group(3) == null ? boxInfo(found, myId) : snatch(found, me);
        }
    }

    private Object send(String roomId, JsonObject me, String coin, String count) {
        JsonObject option = null;
        for (JsonElement item : backend.gson.fromJson(CONFIG, JsonObject.class).getAsJsonArray("coin_red_packets")) {
            if (item.getAsJsonObject().get("coin").getAsString().equals(coin)) {
                option = item.getAsJsonObject();
            }
        }
        if (option == null || !option.getAsJsonArray("receiver_list").toString().contains("\"" + count + "\"")) {
            return new BackendServer.ApiError(400, "no such red packet");
        }
        if (!pay(me.get("id").getAsString(), option.get("diamond").getAsLong())) {
            return new BackendServer.ApiError(CODE_NO_DIAMONDS, "Not enough diamonds");
        }
        Packet packet = newPacket(String.valueOf(packets.size() + 1), roomId, me, Integer.parseInt(coin), Integer.parseInt(count));
        packets.put(packet.id, packet);
        JsonObject sender = user(me);
        sender.addProperty("user_attributes", "{}");
        JsonObject data = new JsonObject();
        data.add("coin_red_packet", packetIds(packet));
        data.add("sender", sender);
        backend.pushCustomMessage(roomId, RedPacketConstants.SYSTEM_RED_PACKET_MSG + "", data);
        return null;
    }

    private JsonObject status(Packet packet, String myId) {
        JsonObject status = new JsonObject();
        status.addProperty("status", packet.grabOf(myId) != null ? 1 : packet.left() == 0 ? 4 : 0);
        return status;
    }

    private Object open(Packet packet, JsonObject me) {
        if (packet.grabOf(me.get("id").getAsString()) != null) {
            return new BackendServer.ApiError(CODE_GRABBED, "You grabbed this lucky bag already");
        }
        if (packet.left() == 0) {
            return new BackendServer.ApiError(CODE_EMPTY, "This lucky bag is empty");
        }
        JsonObject grab = grab(packet, me, "coin", coins);
        JsonObject grabUser = user(me);
        JsonObject grabbed = new JsonObject();
        grabbed.add("grab_user", grabUser);
        grabbed.add("coin_red_packet", packetIds(packet));
        backend.pushCustomMessage(packet.roomId, RedPacketConstants.SYSTEM_RED_PACKET_GRAB_MSG + "", grabbed);
        if (packet.left() == 0) {
            JsonObject best = user(best(packet));
            best.addProperty("red_packet_id", packet.id);
            best.addProperty("room_id", packet.roomId);
            backend.pushCustomMessage(packet.roomId, RedPacketConstants.SYSTEM_RED_PACKET_GRAB_BEST_MSG + "", best);
            JsonObject over = packet.sender.deepCopy();
            over.add("coin_red_packet", packetIds(packet));
            backend.pushCustomMessage(packet.roomId, RedPacketConstants.SYSTEM_RED_PACKET_GRAB_OVER_MSG + "", over);
        }
        JsonObject result = new JsonObject();
        result.addProperty("coin", grab.get("coin").getAsInt());
        return result;
    }

    private JsonObject members(Packet packet, String myId, int start, int limit) {
        JsonObject list = new JsonObject();
        if (packet.left() == 0) {
            list.add("best_lucky_man", best(packet));
        }
        JsonObject mine = packet.grabOf(myId);
        list.add("my_grab", mine);
        List<JsonObject> others = new ArrayList<>(packet.grabs);
        others.remove(mine);
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(others.size(), start + limit); i++) {
            page.add(others.get(i));
        }
        list.add("members", page);
        int grabbed = 0;
        for (JsonObject grab : packet.grabs) {
            grabbed += grab.get("coin").getAsInt();
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("grab_count", packet.grabs.size());
        totals.addProperty("red_packet_count", packet.parts.length);
        totals.addProperty("grab_coins", grabbed);
        totals.addProperty("total_coins", packet.total);
        list.add("coin_red_packet", totals);
        return list;
    }

    private Object sendBox(String roomId, String key, JsonObject me, String receiverId) {
        if (!pay(me.get("id").getAsString(), BOX_DIAMONDS)) {
            return new BackendServer.ApiError(CODE_NO_DIAMONDS, "Not enough diamonds");
        }
        Packet box = newPacket(key, roomId, me, BOX_DIAMONDS, BOX_PARTS);
        box.receiver = new JsonObject();
        box.receiver.addProperty("user_id", receiverId);
        box.receiver.addProperty("avatar", "");
        box.opensAt = System.currentTimeMillis() + BOX_SECONDS * 1000L;
        boxes.put(key, box);
        JsonObject queued = new JsonObject();
        queued.addProperty("key", key);
        queued.addProperty("countdown", BOX_SECONDS);
        backend.pushCustomMessage(roomId, "10490001", queued);
        JsonObject line = user(me);
        line.addProperty("key", key);
        backend.pushCustomMessage(roomId, "10490002", line);
        return null;
    }

    private JsonArray unclaimed(String roomId, String myId) {
        JsonArray list = new JsonArray();
        for (Packet box : boxes.values()) {
            if (box.roomId.equals(roomId) && box.left() > 0 && box.grabOf(myId) == null) {
                JsonObject item = new JsonObject();
                item.addProperty("key", box.id);
                item.addProperty("countdown", secondsLeft(box));
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject boxInfo(Packet box, String myId) {
        JsonObject mine = box.grabOf(myId);
        JsonObject info = new JsonObject();
        info.addProperty("status", mine == null ? 0 : 1);
        JsonArray snatch = new JsonArray();
        for (JsonObject grab : box.grabs) {
            snatch.add(grab);
        }
        info.add("snatch", snatch);
        info.add("giver", box.sender);
        info.add("receiver", box.receiver);
        info.addProperty("left", box.left());
        info.addProperty("snatch_diamond", mine == null ? 0 : mine.get("diamond").getAsInt());
        info.addProperty("limit", 0);
        info.addProperty("countdown", secondsLeft(box));
        return info;
    }

    private Object snatch(Packet box, JsonObject me) {
        String myId = me.get("id").getAsString();
        if (secondsLeft(box) > 0) {
            return new BackendServer.ApiError(400, "The box opens in " + secondsLeft(box) + " s");
        }
        if (box.grabOf(myId) != null || box.left() == 0) {
            return new BackendServer.ApiError(CODE_BOX_TAKEN, "Nothing left for you in this box");
        }
        grab(box, me, "diamond", diamonds);
        return boxInfo(box, myId);
    }

    private Packet newPacket(String id, String roomId, JsonObject sender, int total, int count) {
        Packet packet = new Packet();
        packet.id = id;
        packet.roomId = roomId;
        packet.sender = user(sender);
        packet.total = total;
        packet.parts = new int[count];
        for (int i = 0; i < count; i++) {
            packet.parts[i] = 1;
        }
        for (int i = count; i < total; i++) {
            packet.parts[random.nextInt(count)]++;
        }
        return packet;
    }

    /**
     * The user takes the packet's next part, which adds to their balance of what it holds.
     */
    private JsonObject grab(Packet packet, JsonObject me, String unit, Map<String, Long> balances) {
        int amount = packet.parts[packet.grabs.size()];
        JsonObject grab = user(me);
        grab.addProperty(unit, amount);
        grab.addProperty("grab_time", System.currentTimeMillis());
        packet.grabs.add(grab);
        String myId = me.get("id").getAsString();
        balances.put(myId, (balances == diamonds ? backend.balance(myId) : balances.getOrDefault(myId, 0L)) + amount);
        return grab;
    }

    private static JsonObject best(Packet packet) {
        JsonObject best = packet.grabs.get(0);
        for (JsonObject grab : packet.grabs) {
            if (grab.get("coin").getAsInt() > best.get("coin").getAsInt()) {
                best = grab;
            }
        }
        return best;
    }

    private boolean pay(String userId, long price) {
        long balance = backend.balance(userId);
        if (balance < price) {
            return false;
        }
        diamonds.put(userId, balance - price);
        return true;
    }

    private static int secondsLeft(Packet box) {
        return (int) Math.max(0, (box.opensAt - System.currentTimeMillis() + 999) / 1000);
    }

    private static JsonObject packetIds(Packet packet) {
        JsonObject ids = new JsonObject();
        ids.addProperty("id", packet.id);
        ids.addProperty("room_id", packet.roomId);
        return ids;
    }

    /**
     * A user as red packets show them.
     */
    private static JsonObject user(JsonObject user) {
        JsonObject shown = new JsonObject();
        shown.addProperty("user_id", user.get(user.has("user_id") ? "user_id" : "id").getAsString());
        shown.addProperty("nickname", user.get("nickname").getAsString());
        shown.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        return shown;
    }
}
