// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served here; only the
// members the app calls. It plays an SVGADrawable by showing its placeholder for the entity's
// frames, loop after loop until paused or stopped, and calls the SVGACallback as it goes.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private int frame;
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

    /** One frame on; the next is due before the callback runs, which may stop or restart. */
    private void step() {
        SVGADrawable drawable = svgaDrawable();
        if (!animating || drawable == null) {
            return;
        }
        int frames = drawable.getVideoItem().getFrames();
        int shown = ++frame;
        if (frame >= frames) {
            frame = 0;
        }
        postDelayed(step, frameTime(drawable));
        if (callback != null) {
            callback.onStep(shown, (double) shown / frames);
            if (shown >= frames) {
                callback.onRepeat();
            }
        }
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
