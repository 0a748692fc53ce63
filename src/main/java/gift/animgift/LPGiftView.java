package gift.animgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynefen.utils.ScreenUtils;
import com.solvora.audio.R;

import gift.bean.AnimMessage;
import gift.bean.AnimUser;

import util.NumberUtils;
import util.ResUtils;
import util.UserUtils;

/**
 * One combo row of the gift area: "sender → receiver", the gift icon and "xN". Each combo pops
 * the count; once no more gifts merge in for STAY_TIME the message is marked finishing and the
 * listener is asked to remove the row. The message is the view's tag.
 */
public class LPGiftView extends LinearLayout {
    private static final long COMBO_ANIM_TIME = 300L;
    private static final long STAY_TIME = 3000L;

    private final AnimMessage message;
    private final GiftAnimationListener listener;
    private final TextView countTv;
    private AnimatorSet comboAnim;
    /**
     * The count on screen; 0 until the first combo animation.
     */
    private int shownNum;

    private final Runnable comboRunnable = new Runnable() {
        @Override
        public void run() {
            startComboAnim();
        }
    };

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            message.setFinishing(true);
            listener.onGiftAnimEnd(LPGiftView.this);
        }
    };

    public LPGiftView(Context context, AnimMessage message, GiftAnimationListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
        setTag(message);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_lp_gift_view);
        int padding = ScreenUtils.dp2px(6f);
        setPadding(padding * 2, padding, padding * 2, padding);

        AnimUser receiver = message.getReceiver();
        String receiverName = receiver.getUsername();
        if (UserUtils.isHideInRoom(receiver.getUserAttributesBean()) && !UserUtils.isSelf(receiver.getUserId())) {
            receiverName = UserUtils.getNickNameForHide(NumberUtils.toLong(receiver.getUserId()));
        }
        TextView usersTv = new TextView(context);
        usersTv.setTextColor(Color.WHITE);
        usersTv.setText(ResUtils.getString(R.string.gift_combo_users, message.getSender().getUsername(), receiverName));
        addView(usersTv);

        ImageView giftIv = new ImageView(context);
        int iconSize = ScreenUtils.dp2px(32f);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMarginStart(padding);
        addView(giftIv, iconParams);
        Glide.with(context).load(message.getGiftUrl()).placeholder(R.drawable.bg_gift_placeholder).into(giftIv);

        countTv = new TextView(context);
        countTv.setTextColor(Color.YELLOW);
        countTv.setTextSize(18f);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.setMarginStart(padding);
        addView(countTv, countParams);

        startComboAnim();
    }

    /**
     * Pops the current count. When it ends, a count that grew meanwhile is popped again;
     * otherwise the row waits STAY_TIME for more combos before it ends.
     */
    private void startComboAnim() {
        listener.onGiftComboAnimStart(shownNum == 0, message);
        shownNum = message.getGiftNum();
        countTv.setText(ResUtils.getString(R.string.gift_combo_count, shownNum));
        comboAnim = new AnimatorSet();
        comboAnim.playTogether(ObjectAnimator.ofFloat(countTv, "scaleX", 1.8f, 1f),
                ObjectAnimator.ofFloat(countTv, "scaleY", 1.8f, 1f));
        comboAnim.setDuration(COMBO_ANIM_TIME);
        comboAnim.addListener(new AnimatorListenerAdapter() {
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
                comboAnim = null;
                if (shownNum < message.getGiftNum()) {
                    startComboAnim();
                } else {
                    message.setComboAnimationOver(true);
                    postDelayed(endRunnable, STAY_TIME);
                }
            }
        });
        comboAnim.start();
    }

    /**
     * Shows the merged count after delayMs and keeps the row alive.
     */
    public void increaseAndStartComboAnim(long delayMs) {
        removeCallbacks(endRunnable);
        removeCallbacks(comboRunnable);
        postDelayed(comboRunnable, delayMs);
    }

    /**
     * Stops the running pop and any pending combo or end, without ending the row.
     */
    public void cancelComboAnim() {
        removeCallbacks(comboRunnable);
        removeCallbacks(endRunnable);
        if (comboAnim != null) {
            comboAnim.cancel();
            comboAnim = null;
        }
    }

    /**
     * A row taken out early (replaced or released) stops and reports nothing more.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelComboAnim();
    }

    public interface GiftAnimationListener {
        /**
         * A combo pop starts; isStart is true for the row's first one.
         */
        void onGiftComboAnimStart(boolean isStart, AnimMessage animMessage);

        /**
         * The row is done and should be removed.
         */
        void onGiftAnimEnd(LPGiftView animalView);
    }
}
