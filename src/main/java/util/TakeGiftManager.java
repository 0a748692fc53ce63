package util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.LiveGiftBean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The free gifts of the open gift panel. While its countdown runs, each free gift is posted every
 * second, so the panel redraws those cells.
 */
public class TakeGiftManager {
    private static final TakeGiftManager instance = new TakeGiftManager();

    private final List<LiveGiftBean> freeGifts = new ArrayList<>();
    private Subscription countDown;

    public static TakeGiftManager getInstance() {
        return instance;
    }

    public void addFreeGift(LiveGiftBean giftBean) {
        if (!freeGifts.contains(giftBean)) {
            freeGifts.add(giftBean);
        }
    }

    public void startCountDown() {
        if (freeGifts.isEmpty() || (countDown != null && !countDown.isUnsubscribed())) {
            return;
        }
        countDown = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        for (LiveGiftBean giftBean : new ArrayList<>(freeGifts)) {
                            EventBus.getDefault().post(giftBean);
                        }
                    }
                });
    }

    /**
     * Stops the countdown and forgets the free gifts.
     */
    public void closeCountDown() {
        if (countDown != null) {
            countDown.unsubscribe();
            countDown = null;
        }
        freeGifts.clear();
    }
}
