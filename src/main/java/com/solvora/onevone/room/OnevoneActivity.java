/*
 * Runs the one-to-one call screen as the view of an OnevonePresenter. initView either answers a
 * call, when the intent carries a uuid, through replyOnevone, or places one to the intent's user
 * id through requestOnevone. After that the presenter drives the screen through the View
 * callbacks. From onChatting on, a main-thread Runnable ticks once a second, asking the presenter
 * to add talked time and take off remaining time, and hangs up with the time-out reason when
 * nothing is left. Every hangup and renewal uses uuid(), which prefers the presenter's call bean
 * over the intent extra.
 */
package com.solvora.onevone.room;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.R;
import com.solvora.onevone.bean.ChaterInfo;
import com.solvora.onevone.bean.PriceBean;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;
import java.util.Locale;

import manage.HabibiModuleManager;
import util.ToastUtils;
import widget.LoadDialog;

/**
 * The one-to-one call: calls a user (EXTRA_USER_ID) or answers a call (EXTRA_UUID), then shows
 * the other side, the time talked and left, a light while the other side speaks and the prices of
 * more time. Hanging up, the other side hanging up, a decline or the time running out ends it.
 */
public class OnevoneActivity extends HabibiActivity implements OnevoneContract.View {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_UUID = "uuid";
    /**
     * Why a call is hung up: by a side, or because its time ran out.
     */
    private static final int HANGUP_BY_USER = 1;
    private static final int HANGUP_TIME_OUT = 2;

    private OnevonePresenter presenter;
    private LoadDialog loadDialog;
    private TextView tvUser;
    private TextView tvState;
    private TextView tvChatTime;
    private TextView tvRemainTime;
    private View speaking;
    private LinearLayout llPrices;
    /**
     * Bound to the main looper so tick can touch views; onDestroy removes any pending tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once a second while talking: the time talked goes up, the time left down.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Counts first and redraws after. With 1 second left, reduseRemainTime brings it to 0,
            // updateTimer shows 00:00, and then the call is hung up.
            presenter.addChatTime();
            presenter.reduseRemainTime();
            updateTimer();
            // Zero or below ends the call: the hangup is sent with HANGUP_TIME_OUT and the screen
            // closes without reposting, so the chain of ticks stops.
            if (presenter.getRemainTime() <= 0) {
                presenter.hangupOnevoneForDelay(uuid(), HANGUP_TIME_OUT);
                onExit();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void call(Context context, String userId) {
        context.startActivity(new Intent(context, OnevoneActivity.class).putExtra(EXTRA_USER_ID, userId));
    }

    public static void answer(Context context, String uuid) {
        context.startActivity(new Intent(context, OnevoneActivity.class).putExtra(EXTRA_UUID, uuid));
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_onevone;
    }

    @Override
    protected void initView() {
        tvUser = findViewById(R.id.tv_onevone_user);
        tvState = findViewById(R.id.tv_onevone_state);
        tvChatTime = findViewById(R.id.tv_onevone_chat_time);
        tvRemainTime = findViewById(R.id.tv_onevone_remain_time);
        speaking = findViewById(R.id.v_onevone_speaking);
        llPrices = findViewById(R.id.ll_onevone_prices);
        findViewById(R.id.btn_onevone_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an outgoing call with no bean yet, uuid() is null, so the screen only closes
                // and no hangup is sent.
                if (uuid() != null) {
                    presenter.hangupOnevone(uuid(), HANGUP_BY_USER);
                }
                finish();
            }
        });
        // the renew prices are checked against the balance
        HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserDiamonds(null);
        // The hangup listener above reads presenter only when clicked, so creating the presenter
        // here, after the listener, is enough.
        presenter = new OnevonePresenter(this);
        String uuid = getIntent().getStringExtra(EXTRA_UUID);
        // answer() puts only a uuid and call() only a user id, so the extra alone tells answering
        // from calling.
        if (uuid != null) {
            presenter.replyOnevone(uuid);
        } else {
            // Shows the raw user id until showChater replaces it with a nickname.
            tvUser.setText(getIntent().getStringExtra(EXTRA_USER_ID));
            presenter.requestOnevone(getIntent().getStringExtra(EXTRA_USER_ID));
        }
    }

    @Override
    protected void onDestroy() {
        // The pending tick is removed before the presenter is torn down, so a queued tick cannot
        // run against it.
        handler.removeCallbacks(tick);
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * The call's uuid once it is known.
     */
    private String uuid() {
        // Before the presenter holds a bean, this falls back to the intent's uuid, which is null
        // for an outgoing call.
        return presenter.getOnevoneBean() != null ? presenter.getOnevoneBean().getUuid() : getIntent().getStringExtra(EXTRA_UUID);
    }

    private void showChater() {
        ChaterInfo chater = presenter.getChaterInfo();
        // With no ChaterInfo the label keeps its text, which is the user id on an outgoing call.
        if (chater != null) {
            tvUser.setText(chater.getNickname());
        }
    }

    private static String clock(int seconds) {
        // Minutes are not capped at 59: 125 gives 02:05 and 3700 gives 61:40. Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onShowWaiting() {
        // Created once and then reused; it cannot be cancelled, so only onCloseWaiting dismisses
        // it.
        if (loadDialog == null) {
            loadDialog = new LoadDialog();
            loadDialog.setCancelable(false);
        }
        loadDialog.showSingleNewDialog(getSupportFragmentManager());
    }

    @Override
    public void onCloseWaiting() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onInviting() {
        showChater();
        tvState.setText(R.string.onevone_calling);
    }

    @Override
    public void onConnectFailed() {
        finish();
    }

    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onChatting() {
        showChater();
        tvState.setText(R.string.onevone_talking);
        updateTimer();
        // Clears the old buttons so a repeated onChatting rebuilds the price list instead of
        // appending to it.
        llPrices.removeAllViews();
        List<PriceBean> prices = presenter.getPriceInfo();
        if (prices != null) {
            for (final PriceBean price : prices) {
                Button renew = new Button(this);
                // One button per price; its label is formatted with the seconds and the diamonds.
                renew.setText(getString(R.string.onevone_price, price.getSeconds(), price.getDiamonds()));
                renew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final price, so a button renews with that
                        // price's id, cost and seconds.
                        presenter.rechargeOnevone(uuid(), price.getId(), price.getDiamonds(), price.getSeconds());
                    }
                });
                llPrices.addView(renew);
            }
        }
        // Removing before posting keeps a single tick chain alive even when onChatting runs more
        // than once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onAnchorReject() {
        ToastUtils.showShortToast(R.string.onevone_declined);
        finish();
    }

    @Override
    public void updateTimer() {
        tvChatTime.setText(getString(R.string.onevone_chat_time, clock(presenter.getChatTime())));
        // The clamp keeps the clock from printing a negative value; -65 would otherwise format as
        // -1:-5.
        tvRemainTime.setText(getString(R.string.onevone_remain_time, clock(Math.max(presenter.getRemainTime(), 0))));
    }

    /**
     * Called on the voice engine's thread.
     */
    @Override
    public void startSpeakingAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speaking.setVisibility(View.VISIBLE);
                // A 600 ms fade from opaque to clear. fillAfter keeps the view faded while its
                // visibility stays VISIBLE, and each call starts the fade over.
                AlphaAnimation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(600);
                fade.setFillAfter(true);
                speaking.startAnimation(fade);
            }
        });
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        // The activity itself serves as the LifecycleProvider the presenter binds its requests to.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }
}
