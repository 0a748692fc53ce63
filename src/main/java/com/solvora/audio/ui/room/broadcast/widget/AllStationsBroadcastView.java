package com.solvora.audio.ui.room.broadcast.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvora.audio.R;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.headsup.bean.AllStationsOverBean;
import com.solvora.libhabibicommon.ui.AppLanguageUtils;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.cynefen.utils.DeviceUtils;

/**
 * Shows one ordinary all-station banner: its text enters past the trailing screen edge, moves
 * across at a steady speed until it has left the leading edge, and the BroadcastEndCallback is
 * told.
 */
public class AllStationsBroadcastView extends LinearLayout implements IView {
    private Context context;
    private HabibiActivity activity;
    private ObjectAnimator anim;
    private BroadcastEndCallback callback;

    public AllStationsBroadcastView(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
    }

    public void bind(HabibiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroy() {
        activity = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
        removeAllViews();
    }

    /**
     * Arabic users see the message; others see the English one when there is one.
     */
    public void startScroll(AllStationsOverBean broadcast) {
        setVisibility(View.VISIBLE);
        removeAllViews();
        View bannerView = LayoutInflater.from(context).inflate(R.layout.broadcast_allstations, this, false);
        TextView messageTv = bannerView.findViewById(R.id.tv_broadcast_message);
        String message = broadcast.getMessage();
        if (!"ar".equals(AppLanguageUtils.getLanguage(context)) && !TextUtils.isEmpty(broadcast.getMessageEn())) {
            message = broadcast.getMessageEn();
        }
        messageTv.setText(message);

        int screenWidth = DeviceUtils.getScreenWidth(context);
        bannerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int viewWidth = bannerView.getMeasuredWidth();
        LayoutParams layoutParams = new LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(screenWidth);
        addView(bannerView, layoutParams);

        // The start margin puts the banner just off screen; moving by screen plus banner width
        // takes it fully off the other side. RTL mirrors the direction.
        float distance = screenWidth + viewWidth;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            anim = ObjectAnimator.ofFloat(bannerView, "translationX", distance);
        } else {
            anim = ObjectAnimator.ofFloat(bannerView, "translationX", -distance);
        }
        anim.setDuration(getTextOverDuration((int) distance));
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    end();
                }
            }
        });
        anim.start();
    }

    private void end() {
        removeAllViews();
        anim = null;
        if (callback != null) {
            callback.end();
        }
    }

    public void setOnBroadcastEnd(BroadcastEndCallback callback) {
        this.callback = callback;
    }

    /**
     * 5 ms per pixel, so the speed is the same for short and long texts.
     */
    private long getTextOverDuration(int distance) {
        return distance * 5L;
    }

    public interface BroadcastEndCallback {
        void end();
    }
}
