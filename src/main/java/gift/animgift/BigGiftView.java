package gift.animgift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import gift.GiftFileManager;

import java.io.File;
import java.net.MalformedURLException;

import model.LiveGiftBean;

import util.NumberUtils;

/**
 * Shows one big gift: the gift's downloaded SVGA animation, played once per loop. After the last
 * loop the view hides and tells the listener. Hidden while idle.
 */
public class BigGiftView extends FrameLayout implements SVGACallback {
    private final SVGAImageView svgaView;
    private BigGiftManager.BigGiftAnimListener listener;
    private boolean playing;
    private boolean paused;
    private int loopsLeft;
    private int giftId;
    private String uid;
    private String toUid;
    /**
     * Counts the gifts set, so a parse that ends after its gift was replaced is ignored.
     */
    private int playCount;

    public BigGiftView(Context context) {
        this(context, null);
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        svgaView = new SVGAImageView(context);
        svgaView.setCallback(this);
        addView(svgaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setGiftAnimListener(BigGiftManager.BigGiftAnimListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the gift loopCount times (at least once). is360 marks a full-screen gift, whose
     * animation fills the view instead of fitting in it. A gift whose animation is not downloaded,
     * or cannot be read, is reported as an error.
     */
    public void setBigGift(LiveGiftBean giftInfo, String uid, String toUid, int loopCount, final boolean is360) {
        stopAnimation(false);
        String path = TextUtils.isEmpty(giftInfo.getAnimationUrl()) ? null : GiftFileManager.findGiftFile(giftInfo.getAnimationUrl());
        if (path == null) {
            onError(is360);
            return;
        }
        this.giftId = NumberUtils.toInt(giftInfo.getId());
        this.uid = uid;
        this.toUid = toUid;
        loopsLeft = Math.max(loopCount, 1);
        playing = true;
        paused = false;
        svgaView.setScaleType(is360 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        setVisibility(VISIBLE);
        final int play = playCount;
        try {
            new SVGAParser(getContext()).parse(new File(path).toURI().toURL(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (play == playCount && playing) {
                        svgaView.setImageDrawable(new SVGADrawable(videoItem));
                        if (!paused) {
                            svgaView.startAnimation();
                        }
                    }
                }

                @Override
                public void onError() {
                    if (play == playCount && playing) {
                        stopAnimation(true);
                        BigGiftView.this.onError(is360);
                    }
                }
            });
        } catch (MalformedURLException e) {
            stopAnimation(true);
            onError(is360);
        }
    }

    private void onError(boolean is360) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onBigGiftAnimError(is360);
        }
    }

    /**
     * One loop ended: the next starts, or after the last the gift is done. State is reset before
     * the listener runs, since it may start the next gift at once.
     */
    @Override
    public void onRepeat() {
        loopsLeft--;
        if (loopsLeft > 0) {
            return;
        }
        stopAnimation(true);
        setVisibility(GONE);
        if (listener != null) {
            listener.onBigGiftAnimEnd();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }

    /**
     * Adds loops to the playing gift; ignored while idle or paused.
     */
    public void addLoopCount(int loopCount) {
        if (playing && !paused) {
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
     * Holds the current loop; it plays again when the window has focus again.
     */
    public void pauseAnimation() {
        if (playing) {
            paused = true;
            svgaView.pauseAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && playing && paused) {
            paused = false;
            svgaView.startAnimation();
        }
    }

    /**
     * Stops without telling the listener; clear also drops the animation.
     */
    public void stopAnimation(boolean clear) {
        playing = false;
        playCount++;
        svgaView.stopAnimation();
        if (clear) {
            svgaView.setImageDrawable(null);
        }
    }

    /**
     * Releases the animation read from the gift's file.
     */
    public void closeGiftFileStream() {
        svgaView.setImageDrawable(null);
    }
}
