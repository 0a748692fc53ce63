/*
 * Both message kinds reduce to a numeric user id, which MicView's presenter turns into a seat
 * position through MicModel; the animation plays only there. onDestroy drops the MicView, after
 * which every message is ignored.
 */
package com.solvora.audio.ui.room.emotion;

import com.solvora.audio.ui.room.emotion.bean.InteractGiftBean;
import com.solvora.audio.ui.room.mic.view.MicView;

import util.NumberUtils;

/**
 * Plays emotions and interactive gifts on the seat of the user they are for.
 */
public class EmotionHelper {
    private MicView micView;

    public EmotionHelper(MicView micView) {
        this.micView = micView;
    }

    public void handleEmotionMsg(String userId, String animation) {
        // NumberUtils.toInt turns the id string into the numeric id that seats are looked up by.
        show(NumberUtils.toInt(userId), animation);
    }

    public void handleInteractGiftMsg(InteractGiftBean giftBean) {
        if (giftBean != null) {
            // Plays on the receiving user's seat.
            show(giftBean.getToUserId(), giftBean.getAnimation());
        }
    }

    private void show(int userId, String animation) {
        // After onDestroy, or before the mic view has a presenter, messages are dropped.
        if (micView == null || micView.getMicPresenter() == null) {
            return;
        }
        int position = micView.getMicPresenter().getMicModel().getPositionByUserId(userId);
        // -1 means the user holds no seat, so nothing is shown.
        if (position != -1) {
            micView.showEmotion(position, animation);
        }
    }

    public void onDestroy() {
        micView = null;
    }
}
