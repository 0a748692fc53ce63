/*
 * Slides one red-gift banner across the screen for each broadcast. startScroll reuses or inflates
 * an AllStationsRedGiftViewHolder, binds the broadcast to it and adds its view just past the
 * leading edge. Three chained 2-second translations then move the banner to the centre, hold it
 * there and carry it off the far side. end() is reached from the animation set's end or from the
 * holder's close callback; it removes the banner and notifies the BroadcastEndCallback.
 * bind(activity) must come before startScroll, because the holder gets the activity for its
 * confirmation dialogs from here.
 */
package com.solvora.audio.ui.room.broadcast.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.solvora.audio.R;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.broadcast.holder.AllStationsRedGiftViewHolder;
import com.solvora.headsup.bean.AllStationsOverBean;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.cynefen.utils.DeviceUtils;
import com.cynefen.utils.ScreenUtils;

public class RedGiftAllStationsBroadcastView extends LinearLayout implements IView {
    /**
     * Durations of the three slide phases, 6 s in all, unless the holder's countdown or close
     * button ends the banner sooner.
     */
    private final long ANIMA_TIME_FIRST = 2000;
    private final long ANIMA_TIME_MIDDLE = 2000;
    private final long ANIMA_TIME_LAST = 2000;
    public String tag = "";
    private ObjectAnimator animFirst;
    private ObjectAnimator animMiddle;
    private ObjectAnimator animLast;
    private AnimatorSet animSet;
    private Context context;
    /**
     * Created on the first startScroll and reused for later broadcasts until the view is detached.
     */
    private AllStationsRedGiftViewHolder viewHolder;
    private BroadcastEndCallback callback;

    private HabibiActivity activity;

    public RedGiftAllStationsBroadcastView(Context context) {
        this(context, null);
    }

    public RedGiftAllStationsBroadcastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context, attrs);
    }

    public RedGiftAllStationsBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * LAYOUT_DIRECTION_LOCALE makes getLayoutDirection follow the locale, and startAnimator uses
     * that to choose which way the banner slides.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
    }

    /**
     * The stored activity is handed to the holder on each startScroll; destroy clears it again.
     */
    public void bind(HabibiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroy() {
        activity = null;
    }

    /**
     * Cancels the three phase animators and drops the holder and its view, so a later startScroll
     * inflates a fresh banner.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (viewHolder != null && viewHolder.getView() != null) {
            viewHolder.getView().clearAnimation();
        }

        if (animFirst != null) {
            animFirst.cancel();
            animFirst = null;
        }
        if (animMiddle != null) {
            animMiddle.cancel();
            animMiddle = null;
        }
        if (animLast != null) {
            animLast.cancel();
            animLast = null;
        }

        viewHolder = null;

        removeAllViews();

    }

    private AllStationsRedGiftViewHolder createViewHolder() {
        // Inflates against this layout for its layout params without attaching; startAnimator adds
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.broadcast_allstations_redgift, this, false);
        return new AllStationsRedGiftViewHolder(view);
    }

    private int getOrignalViewWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    /**
     * Example with a 1080 px screen and a 267 dp banner of 800 px: the margin puts the banner's
     * left edge at 1080; left is 140. In LTR the first phase moves it by -940 to x = 140
     * (centred), the second phase holds that value for 2 s, and the last moves it to -1880,
     * leaving it at x = -800, fully off the left side. In RTL the same distances are positive.
     */
    private void startAnimator(boolean isNew) {
        LinearLayout.LayoutParams layoutParams;
        View view = viewHolder.getView();
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int viewWidth = ScreenUtils.dp2px(267f);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = viewWidth;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A start margin of the full screen width places the banner just past the leading edge,
        // out of sight, before it slides in.
        layoutParams.setMarginStart(screenWidth);
        // A kept banner comes back from the last run's end, off the leading edge.
        view.setTranslationX(0);
        addView(view, layoutParams);

        // Half of the space left beside the banner; sliding by the banner width plus this centres
        // it when this layout spans the screen.
        int left = (screenWidth - viewWidth) / 2;

        if (viewWidth != 0) {
            if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
                // animMiddle has the same end value as animFirst, so it starts where animFirst
                // stopped and keeps the banner still for its 2 s.
                animFirst = ObjectAnimator.ofFloat(view, "translationX", new float[]{-viewWidth - left});
                animMiddle = ObjectAnimator.ofFloat(view, "translationX", new float[]{-viewWidth - left});
                animLast = ObjectAnimator.ofFloat(view, "translationX", new float[]{-screenWidth - viewWidth});
            } else {
                // In RTL the start margin is on the right, so the same distances are taken toward
                // positive x.
                animFirst = ObjectAnimator.ofFloat(view, "translationX", new float[]{viewWidth + left});
                animMiddle = ObjectAnimator.ofFloat(view, "translationX", new float[]{viewWidth + left});
                animLast = ObjectAnimator.ofFloat(view, "translationX", new float[]{viewWidth + screenWidth});
            }
        }
        animFirst.setDuration(ANIMA_TIME_FIRST);
        animMiddle.setDuration(ANIMA_TIME_MIDDLE);
        animLast.setDuration(ANIMA_TIME_LAST);
        animFirst.setInterpolator(new LinearInterpolator());
        animMiddle.setInterpolator(new LinearInterpolator());
        animLast.setInterpolator(new LinearInterpolator());
        // Kept in animSet so that end() can cancel it and can tell whether this run has already
        // ended.
        AnimatorSet set = new AnimatorSet();
        animSet = set;
        set.playSequentially(animFirst, animMiddle, animLast);
        set.start();

        // onAnimationEnd is the only callback used; it ends the banner once all three phases have
        // finished.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                end();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
    }

    /**
     * Each call rebinds the holder with the new broadcast and replaces its callback before the
     * slide starts.
     */
    public void startScroll(AllStationsOverBean broadcast) {
        setVisibility(View.VISIBLE);

        boolean isNew = false;
        if (viewHolder == null) {
            viewHolder = createViewHolder();
            isNew = true;
        }
        viewHolder.bind(activity, broadcast);
        // Routes the holder's close, whether from its countdown or its close button, into the same
        // end() as the slide's end.
        viewHolder.setCallback(new AllStationsRedGiftViewHolder.Callback() {
            @Override
            public void close() {
                end();
            }
        });

        startAnimator(isNew);
    }

    /**
     * Reached from either the animation end or the holder's close; only the first of them ends the
     * banner, and stops its slide. The holder is kept so the next broadcast reuses it.
     */
    private void end() {
        if (animSet == null) {
            return;
        }
        // Listeners are removed before cancel because AnimatorSet.cancel reports onAnimationEnd,
        // which would otherwise call end() again while animSet is still set.
        animSet.removeAllListeners();
        animSet.cancel();
        animSet = null;
        // Takes the banner out of this layout; the holder and its view are kept, and the next
        // startScroll adds the view again.
        removeAllViews();
        if (viewHolder != null && viewHolder.getView() != null) {
            viewHolder.getView().clearAnimation();
        }
        animFirst = null;
        animMiddle = null;
        animLast = null;
        // Notified once per shown banner, because the null check on animSet stops a second end().
        if (callback != null) {
            callback.end();
        }
    }

    public void setOnBroadcastEnd(BroadcastEndCallback callback) {
        this.callback = callback;
    }

    private int getTextOverDuration(int textWidth) {
        return textWidth * 10;
    }

    public interface BroadcastEndCallback {
        void end();
    }
}
