/*
 * Declares the two sides of the one-to-one call screen: View lists the screen states and UI calls,
 * and Presenter lists the call actions and the timer and session reads behind them.
 */
package com.solvora.onevone.room;

import android.content.Context;

import com.solvora.onevone.bean.ChaterInfo;
import com.solvora.onevone.bean.OnevoneBean;
import com.solvora.onevone.bean.PriceBean;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;

public class OnevoneContract {
    /**
     * Screen callbacks for the call states, plus the lifecycle and context needed for network
     * calls and toasts.
     */
    interface View{
        void onShowWaiting();
        void onCloseWaiting();

        void onExit();
        void onInviting();
        void onConnectFailed();
        void onConnectSuccess();
        void onChatting();
        void onAnchorReject();
        void updateTimer();

        void startSpeakingAnim();

        LifecycleProvider getLifecycleProvider();
        Context getContext();

        void showToast(String msg);


    }
    /**
     * Call actions keyed by the session uuid, the chat and remaining-time counters, and reads of
     * the current session, chat partner and price data.
     */
    interface Presenter {
        void onDestroy();
        void rechargeOnevone(String uuid, String priceId, int needDiamonds, int buySecond);
        void hangupOnevone(String uuid, int type);
        void requestOnevone(String target_id);
        void replyOnevone(String uuid);

        void addChatTime();
        int getChatTime();
        int getRemainTime();
        void reduseRemainTime();
        void updateRemainTime(int buySecond);

        void hangupOnevoneForDelay(String uuid, int type);
        OnevoneBean getOnevoneBean();
        ChaterInfo getChaterInfo();
        List<PriceBean> getPriceInfo();
    }
}
