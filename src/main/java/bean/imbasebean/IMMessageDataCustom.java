package bean.imbasebean;

import com.google.gson.annotations.SerializedName;

/**
 * A room message of the custom kind: an event code and its data (JSON text).
 */
public class IMMessageDataCustom {
    @SerializedName("event_code")
    private String eventCode;
    private String data;
    @SerializedName("room_id")
    private String roomId;
    private long timestamp;

    /**
     * A message the app gives itself, such as a game's local events.
     */
    public IMMessageDataCustom(String eventCode, String data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getData() {
        return data;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
