/*
 * Carries the downloaded gift to the event's handlers; eventCode stays 0 unless set.
 */
package gift;

import model.LiveGiftBean;

/**
 * A gift's animation finished downloading.
 */
public class UpdateGiftEvent {
    public int eventCode;
    public LiveGiftBean liveGiftBean;

    public UpdateGiftEvent(LiveGiftBean liveGiftBean) {
        this.liveGiftBean = liveGiftBean;
    }
}
