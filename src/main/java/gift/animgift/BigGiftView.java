package gift.animgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvora.audio.R;

import model.LiveGiftBean;

import util.NumberUtils;

/**
 * Shows one big gift: the gift's icon grows in and fades out once per loop (LOOP_TIME each).
 * After the last loop the view hides and tells the listener. Hidden while idle.
 */
public class BigGiftView extends FrameLayout {
    private static final long LOOP_TIME = 2000L;

    private ImageView giftIv;
    private BigGiftManager.BigGiftAnimListener listener;
    private AnimatorSet loopAnim;
    private boolean playing;
    private int loopsLeft;
    private int giftId;
    private String uid;
    private String toUid;

    public BigGiftView(Context context) {
        this(context, null);
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        giftIv = new ImageView(context);
        addView(giftIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setGiftAnimListener(BigGiftManager.BigGiftAnimListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the gift loopCount times (at least once). is360 marks a full-screen gift, whose icon
     * fills the view instead of fitting in it. A gift without an icon is reported as an error.
     */
    public void setBigGift(LiveGiftBean giftInfo, String uid, String toUid, int loopCount, boolean is360) {
        stopAnimation(false);
        if (TextUtils.isEmpty(giftInfo.getIcon())) {
            if (listener != null) {
                listener.onBigGiftAnimError(is360);
            }
            return;
        }
        this.giftId = NumberUtils.toInt(giftInfo.getId());
        this.uid = uid;
        this.toUid = toUid;
        loopsLeft = Math.max(loopCount, 1);
        playing = true;
        giftIv.setScaleType(is360 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        Glide.with(getContext()).load(giftInfo.getIcon()).placeholder(R.drawable.bg_gift_placeholder).into(giftIv);
        setVisibility(VISIBLE);
        playLoop();
    }

    private void playLoop() {
        loopAnim = new AnimatorSet();
        loopAnim.playTogether(ObjectAnimator.ofFloat(giftIv, "scaleX", 0.3f, 1f, 1f),
                ObjectAnimator.ofFloat(giftIv, "scaleY", 0.3f, 1f, 1f),
                ObjectAnimator.ofFloat(giftIv, "alpha", 0f, 1f, 0f));
        loopAnim.setDuration(LOOP_TIME);
        loopAnim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                loopsLeft--;
                if (loopsLeft > 0) {
                    playLoop();
                } else {
                    finish();
                }
            }
        });
        loopAnim.start();
    }

    /**
     * State is reset before the listener runs, since it may start the next gift at once.
     */
    private void finish() {
        loopAnim = null;
        playing = false;
        setVisibility(GONE);
        if (listener != null) {
            listener.onBigGiftAnimEnd();
        }
    }

    /**
     * Adds loops to the playing gift; ignored while idle or paused.
     */
    public void addLoopCount(int loopCount) {
        if (playing && loopAnim != null && !loopAnim.isPaused()) {
            loopsLeft += loopCount;
        }
    }

    /**
     * Adds loops to the current gift even while it is paused.
     */
    public void addLoopCountForce(int loopCount) {
        if (playing) {
            loopsLeft += loopCount;
        }
    }

    public boolean isSameGift(int giftId, String uid, String toUid) {
        return playing && this.giftId == giftId && TextUtils.equals(this.uid, uid) && TextUtils.equals(this.toUid, toUid);
    }

    /**
     * Holds the current loop; it goes on when the window has focus again.
     */
    public void pauseAnimation() {
        if (loopAnim != null && loopAnim.isRunning()) {
            loopAnim.pause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && loopAnim != null && loopAnim.isPaused()) {
            loopAnim.resume();
        }
    }

    /**
     * Stops without telling the listener; clear also drops the icon.
     */
    public void stopAnimation(boolean clear) {
        playing = false;
        if (loopAnim != null) {
            loopAnim.cancel();
            loopAnim = null;
        }
        if (clear) {
            giftIv.setImageDrawable(null);
        }
    }

    /**
     * Releases the loaded icon. Glide is reached through the application, since the activity may
     * already be destroyed here.
     */
    public void closeGiftFileStream() {
        Glide.with(getContext().getApplicationContext()).clear(giftIv);
    }
}
