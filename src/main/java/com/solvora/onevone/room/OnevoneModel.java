/*
 * Holds the state of one one-to-one call: the session bean and a remaining-time counter, both set
 * from the server response to requestOnevone or replyOnevone, plus a local chat-time counter. The
 * presenter steps the counters with addChatTime and reduseRemainTime, typically once per timer
 * tick, and can overwrite the remaining time with setRemainTime. Recharge and hangup calls go
 * through MessageApiHelper and change no fields here; hangup results are ignored.
 */
package com.solvora.onevone.room;

import com.solvora.message.net.MessageApiHelper;
import com.solvora.onevone.bean.OnevoneBean;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.concurrent.TimeUnit;

import mvp.listener.OnAsyncListener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnevoneModel {
    private OnevoneBean onevoneBean;

    /**
     * Seconds counted up locally; nothing here resets it, so it carries over for as long as the
     * model lives.
     */
    private int chatTime;
    /**
     * Starts at the server's time value for the session; reduseRemainTime lowers it by one and
     * nothing clamps it at zero.
     */
    private int remainTime;

    public void onDestroy() {
        // Only the bean is cleared; the chat and remaining-time counters keep their values.
        onevoneBean =null;
    }

    public void requestOnevone(LifecycleProvider lifecycle, String target_id, OnAsyncListener onAsyncListener) {
        MessageApiHelper.getInstance().onevoneInvite(lifecycle, target_id, new RxSubscriber<OnevoneBean>() {
            @Override
            public void onError(AppException e) {
                onAsyncListener.onError(e);
            }

            @Override
            public void onNext(OnevoneBean o) {
                onevoneBean =o;
                // The remaining time restarts from the server's value each time a session starts,
                // whether by sending an invite or by answering one.
                remainTime =o.getTime();
                onAsyncListener.onSuccess();
            }
        });
    }

    public void replyOnevone(LifecycleProvider lifecycle, String uuid, OnAsyncListener onAsyncListener) {
        // The literal 1 is the process type sent with the uuid when replying to an invite.
        MessageApiHelper.getInstance().onevoneProcess(lifecycle, uuid,1, new RxSubscriber<OnevoneBean>() {
            @Override
            public void onError(AppException e) {
                onAsyncListener.onError(e);
            }

            @Override
            public void onNext(OnevoneBean o) {
                onevoneBean =o;
                remainTime =o.getTime();
                onAsyncListener.onSuccess();
            }
        });
    }

    public void rechargeOnevone(LifecycleProvider lifecycle, String uuid, String priceId, OnAsyncListener onAsyncListener) {
        // A successful renew leaves remainTime alone; the caller must add the bought seconds
        // itself, for example through setRemainTime.
        MessageApiHelper.getInstance().onevoneTimerenew(lifecycle, uuid, priceId, new RxSubscriber<Void>() {
            @Override
            public void onError(AppException e) {
                onAsyncListener.onError(e);
            }

            @Override
            public void onNext(Void o) {
                onAsyncListener.onSuccess();
            }
        });
    }

    public void hangupOnevoneForDelay(String uuid, int status){
        // Waits 2 seconds on the io scheduler, then sends the hangup from onCompleted on the main
        // thread; the subscription is not tied to a lifecycle, so it still fires after the screen
        // closes.
        Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {
                MessageApiHelper.getInstance().onevoneHangup(uuid, status, new RxSubscriber<Void>() {
                    @Override
                    public void onError(AppException e) {

                    }

                    @Override
                    public void onNext(Void o) {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {

            }
        });
    }

    public void hangupOnevone(String uuid, int status){
        // Fire-and-forget: both callbacks are empty, so a failed hangup is neither retried nor
        // reported.
        MessageApiHelper.getInstance().onevoneHangup(uuid, status, new RxSubscriber<Void>() {
            @Override
            public void onError(AppException e) {

            }

            @Override
            public void onNext(Void o) {

            }
        });
    }

    public OnevoneBean getOnevoneBean() {
        return onevoneBean;
    }

    public void addChatTime() {
        chatTime+=1;
    }

    public int getChatTime(){
        return chatTime;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void reduseRemainTime() {
        // For example, from 60 after 60 calls the value is 0, and a 61st call makes it -1.
        remainTime-=1;
    }
}
