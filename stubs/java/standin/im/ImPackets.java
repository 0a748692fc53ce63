// Stand-in helper for the GoIM server side: builds room packets in the format the app's room IM
// manager (com.solvora.gobelieve.GoIMAudioManager) reads, so the backend stand-in and tests can
// push room messages through ImServer.
package standin.im;

import com.google.gson.JsonObject;

/**
 * A room packet is a JSON object {"kind": ..., "data": "<JSON text>"}; see GoIMAudioManager.
 */
public final class ImPackets {

    private ImPackets() {
    }

    /** data: an IMMessageData JSON text {"event","msg","timestamp"}. */
    public static String operate(String imMessageDataJson) {
        return packet("operate", imMessageDataJson);
    }

    /** data: an IMMessageDataCustom JSON text {"event_code","data","room_id"}. */
    public static String custom(String imMessageDataCustomJson) {
        return packet("custom", imMessageDataCustomJson);
    }

    /** data: a chat line, an IMBaseMessage JSON text (user_id, nickname, chat_msg_type, text, ...). */
    public static String chat(String imBaseMessageJson) {
        return packet("chat", imBaseMessageJson);
    }

    /** data: a command line, an IMBaseMessage JSON text (chat_msg_type 35 carries "animation"). */
    public static String cmd(String imBaseMessageJson) {
        return packet("cmd", imBaseMessageJson);
    }

    public static String danmaku(String imBaseMessageJson) {
        return packet("danmaku", imBaseMessageJson);
    }

    /** data: a game event JSON text {"event","room_id","msg"}. */
    public static String game(String gameJson) {
        return packet("game", gameJson);
    }

    public static String packet(String kind, String data) {
        JsonObject packet = new JsonObject();
        packet.addProperty("kind", kind);
        packet.addProperty("data", data);
        return packet.toString();
    }
}
