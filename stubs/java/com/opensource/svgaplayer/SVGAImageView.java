// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served here; only the
// members the app calls. It plays an SVGADrawable by showing its placeholder for the entity's
// frames, once per loop (0 loops: until stopped), and calls the SVGACallback as it goes.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private int loops;
    private int frame;
    private int loopsDone;
    private boolean animating;
    private final Runnable step = this::step;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Plays the SVGADrawable set on this view from its first frame; without one it does nothing. */
    public void startAnimation() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        removeCallbacks(step);
        drawable.cleared = false;
        frame = 0;
        loopsDone = 0;
        animating = true;
        invalidate();
        postDelayed(step, frameTime(drawable));
    }

    public void pauseAnimation() {
        removeCallbacks(step);
        if (animating) {
            animating = false;
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    /** Stops and clears the placeholder; the callback is not called. */
    public void stopAnimation() {
        removeCallbacks(step);
        animating = false;
        clear();
    }

    private void step() {
        SVGADrawable drawable = svgaDrawable();
        if (!animating || drawable == null) {
            return;
        }
        int frames = drawable.getVideoItem().getFrames();
        frame++;
        if (callback != null) {
            callback.onStep(frame, (double) frame / frames);
        }
        if (frame >= frames) {
            loopsDone++;
            if (loops > 0 && loopsDone >= loops) {
                animating = false;
                clear();
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            frame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
        }
        postDelayed(step, frameTime(drawable));
    }

    private void clear() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.cleared = true;
            invalidate();
        }
    }

    private long frameTime(SVGADrawable drawable) {
        return 1000L / drawable.getVideoItem().getFPS();
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(step);
        animating = false;
    }
}
