/*
 * Shows a prompt asking the user to start singing, with a countdown from 15 that ticks once per
 * second and updates its label. Tapping the start button reports an analytics event, calls
 * onStartSing on the KtvView given through setKtvView, and closes the dialog. If the countdown
 * runs out first, onRejectSing is called instead and the dialog closes. The timer is started when
 * the view is created and stopped when the view is destroyed, and the back key's release is
 * swallowed while the dialog is shown.
 */
package com.solvora.audio.ui.room.ktv.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvora.audio.R;
import com.solvora.audio.ui.room.ktv.main.KtvView;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import widget.BaseDialogFragment;

/**
 * 开始唱歌提示框
 */
public class KtvStartDialog extends BaseDialogFragment {

    /**
     * Receives the start or reject outcome; it must be set through setKtvView before the start
     * button is tapped, and it is cleared in onDestroyView.
     */
    private KtvView ktvView;

    private View btnKtvStart;
    private TextView tvCountdown;

    /**
     * Held so that startTimer can refuse to subscribe twice and stopTimer can cancel the ticks.
     */
    private Subscription countDownSubscription;
    /**
     * Seconds left on the label; it is decremented on each tick, and its value when startTimer
     * subscribes also sets how many ticks are taken.
     */
    private int countdown = 15;

    public static KtvStartDialog newInstance() {
        return new KtvStartDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initArgs(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        initKeyEvent();
    }

    /**
     * The timer is stopped here so no tick or completion callback touches views or ktvView after
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
        ktvView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled only once it exists, which is why this runs in onStart and not
        // onCreateView; touches outside the dialog do not cancel it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 关闭标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Views are looked up before the listeners and the countdown are set up, because both of
        // those use the looked-up fields.
        View view = inflater.inflate(R.layout.game_ktv_dialog_start, container, false);
        findWidget(view);
        initWidget();
        initData();
        return view;
    }

    /**
     * 初始化按键监听
     */
    protected void initKeyEvent() {
        // This runs on every resume, so focus and the listener are reapplied to the root view each
        // time the dialog returns.
        if (getView() == null) return;
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key's up event is consumed; its down event and every other key
                // fall through with false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setKtvView(KtvView ktvView) {
        this.ktvView = ktvView;
    }

    private void findWidget(View view) {
        btnKtvStart = view.findViewById(R.id.btn_start);
        tvCountdown = view.findViewById(R.id.tv_countdown);
    }

    private void initArgs(Bundle bundle) {
    }

    private void initWidget() {
        btnKtvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.INSTANCE.event("start_sing").report();
                ktvView.onStartSing();
                closeDialog();
            }
        });
    }


    /**
     * With no context the label is not filled and no timer starts, so the dialog stays open until
     * the user taps start.
     */
    private void initData() {
        if (getContext() != null) {
            tvCountdown.setText(getContext().getString(R.string.game_ktv_main_ready_count_down, String.valueOf(countdown)));
            startTimer();
        }
    }

    private void startTimer() {
        // An active subscription means a countdown is already running, so a second call does
        // nothing.
        if (this.countDownSubscription != null && !this.countDownSubscription.isUnsubscribed()) {
            return;
        }

        // The first tick comes after one second and then one each second; with countdown at 15,
        // take lets 15 ticks through, so the label goes 14, 13 and so on down to 0.
        this.countDownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(countdown)
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        countdown = countdown - 1;
                        if (tvCountdown != null) {
                            tvCountdown.setText(getContext().getString(R.string.game_ktv_main_ready_count_down, String.valueOf(countdown)));
                        }
                    }

                    @Override
                    public void onError(AppException e) {

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Reached after the last tick, about 15 seconds in; the timer is stopped
                        // before the reject callback and the close.
                        stopTimer();
                        if (ktvView != null) {
                            ktvView.onRejectSing();
                        }
                        closeDialog();
                    }
                });

    }

    private void stopTimer() {
        if (this.countDownSubscription != null && !this.countDownSubscription.isUnsubscribed()) {
            this.countDownSubscription.unsubscribe();
            this.countDownSubscription = null;
        }
    }
}
