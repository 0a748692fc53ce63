package bean.imbasebean;

import com.google.gson.annotations.SerializedName;

/**
 * A room message: its event name, its payload (JSON text) and when it was sent.
 */
public class IMMessageData {
    private String event;
    private String msg;
    private long timestamp;
    @SerializedName("unsupport_im_tip")
    private IMTip unSupportImTip;

    public IMMessageData() {
    }

    public IMMessageData(String event, String msg, long timestamp) {
        this.event = event;
        this.msg = msg;
        this.timestamp = timestamp;
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public IMTip getUnSupportImTip() {
        return unSupportImTip;
    }
}
