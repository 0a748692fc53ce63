package gift;

import model.LiveGiftBean;

/**
 * A gift's animation finished downloading.
 */
public class UpdateGiftEvent {
    private final LiveGiftBean giftBean;

    public UpdateGiftEvent(LiveGiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public LiveGiftBean getGiftBean() {
        return giftBean;
    }
}
