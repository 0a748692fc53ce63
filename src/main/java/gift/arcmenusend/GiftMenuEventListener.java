package gift.arcmenusend;

import gift.bean.BasicPairs;

public interface GiftMenuEventListener {
    /**
     * Sends count more of the gift to toUser; true when the send went out.
     */
    boolean onButtonClicked(int count, BasicPairs toUser);

    void onCountDownEnd();
}
