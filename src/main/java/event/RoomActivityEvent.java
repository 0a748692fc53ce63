package event;

import org.greenrobot.eventbus.EventBus;

/**
 * A request to the open room screen from another screen; code 5 asks it to open the send dialog
 * of red packets, code 6 tells it that the app's user changed (their profile and IM are ready).
 */
public class RoomActivityEvent {
    private final int code;

    public RoomActivityEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
