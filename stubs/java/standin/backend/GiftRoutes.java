package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The gift routes of the backend stand-in: the gift catalogue (categories and tags), the shop
 * items, and gifts sent in a room. A gift costs its price times the count for each receiver, paid
 * from the user's diamonds (BackendServer.diamonds), and the room hears of it through a room_gift
 * message per receiver. The catalogue's files are served by this server under /gift/.
 */
class GiftRoutes implements BackendServer.Area {
    static final int CODE_NO_DIAMONDS = 1301;
    private static final Pattern ROOM_GIFTS = Pattern.compile("/v1/rooms/(\\d+)/gifts(/batter)?");

    private final BackendServer backend;

    GiftRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object route(String method, String path, Map<String, String> params, String body, String token) {
        Matcher roomGifts = ROOM_GIFTS.matcher(path);
        if (roomGifts.matches()) {
            return roomGifts.group(2) != null ? null : send(roomGifts.group(1), params, token);
        }
        switch (path) {
            case "/v1/configs/all_category_gifts":
                return categories();
            case "/v1/configs/gifts/tags":
                JsonArray tags = new JsonArray();
                tags.add(item(1, 0, "tag_hot.png", null));
                return tags;
            case "/v2/commodity":
                JsonArray items = new JsonArray();
                items.add(item(1, 1, "frame_gold.png", "frame_gold.svga"));
                return items;
            default:
                return BackendServer.NOT_MINE;
        }
    }

    /**
     * The shop items the room's host uses: the gold frame.
     */
    static JsonArray hostCommodities() {
        JsonObject frame = new JsonObject();
        frame.addProperty("commodity_id", 1);
        frame.addProperty("type", 1);
        JsonArray commodities = new JsonArray();
        commodities.add(frame);
        return commodities;
    }

    private JsonObject item(int id, int type, String icon, String image) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", type);
        item.addProperty("icon", backend.getUrl() + "/gift/" + icon);
        if (image != null) {
            item.addProperty("image", backend.getUrl() + "/gift/" + image);
        }
        return item;
    }

    /**
     * Two categories: small gifts without animation, and big ones with an SVGA animation (1 big,
     * 2 full screen).
     */
    private JsonArray categories() {
        JsonArray hot = new JsonArray();
        hot.add(gift("1", "Rose", 1, 0));
        hot.add(gift("2", "Heart", 10, 0));
        hot.add(gift("3", "Kiss", 20, 0));
        JsonArray luxury = new JsonArray();
        luxury.add(gift("11", "Car", 500, 1));
        luxury.add(gift("12", "Castle", 2000, 2));
        JsonArray categories = new JsonArray();
        categories.add(category("Hot", hot));
        categories.add(category("Luxury", luxury));
        return categories;
    }

    private static JsonObject category(String name, JsonArray gifts) {
        JsonObject category = new JsonObject();
        category.addProperty("category_name", name);
        category.addProperty("category_type", 1);
        category.add("gifts", gifts);
        return category;
    }

    private JsonObject gift(String id, String name, int price, int animation) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("name", name);
        gift.addProperty("type", "1");
        gift.addProperty("price", price);
        gift.addProperty("icon", backend.getUrl() + "/gift/" + name.toLowerCase() + ".png");
        gift.addProperty("animation", animation);
        if (animation > 0) {
            gift.addProperty("animation_url", backend.getUrl() + "/gift/" + name.toLowerCase() + ".svga");
        }
        return gift;
    }

    private JsonObject findGift(String id) {
        for (JsonElement category : categories()) {
            for (JsonElement gift : category.getAsJsonObject().getAsJsonArray("gifts")) {
                if (gift.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return gift.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Sends gift_id, count times, to each of user_id (ids comma-joined).
     */
    private Object send(String roomId, Map<String, String> params, String token) {
        synchronized (backend) {
            JsonObject me = backend.usersByToken.get(token);
            if (me == null) {
                return new BackendServer.ApiError(401, "not signed in");
            }
            JsonObject gift = findGift(params.get("gift_id"));
            int count = Integer.parseInt(params.get("count"));
            String[] receivers = params.get("user_id").split(",");
            if (gift == null || count <= 0) {
                return new BackendServer.ApiError(400, "bad gift");
            }
            long price = gift.get("price").getAsLong() * count;
            if (price * receivers.length > backend.balance(me.get("id").getAsString())) {
                return new BackendServer.ApiError(CODE_NO_DIAMONDS, "Not enough diamonds");
            }
            backend.diamonds.put(me.get("id").getAsString(), backend.balance(me.get("id").getAsString()) - price * receivers.length);
            BackendServer.Room room = backend.room(roomId);
            for (String receiver : receivers) {
                JsonObject target = room.audience.get(Integer.parseInt(receiver));
                if (target == null) {
                    target = new JsonObject();
                    target.addProperty("user_id", Integer.parseInt(receiver));
                }
                JsonObject message = new JsonObject();
                message.addProperty("gift_id", gift.get("id").getAsString());
                message.addProperty("gift_type", gift.get("type").getAsString());
                message.addProperty("gift_amount", String.valueOf(count));
                message.addProperty("get_diamond", price);
                message.add("source", BackendServer.audience(me));
                message.add("target_user", target);
                backend.pushRoomMessage(roomId, "room_gift", message);
            }
            return new JsonObject();
        }
    }
}
