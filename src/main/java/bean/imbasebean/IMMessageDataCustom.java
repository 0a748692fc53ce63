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

    public String getEventCode() {
        return eventCode;
    }

    public String getData() {
        return data;
    }

    public String getRoomId() {
        return roomId;
    }
}
