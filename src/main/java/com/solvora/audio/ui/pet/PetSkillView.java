/*
 * Each play call starts an asynchronous SVGA parse and stores its listener in a field. A parse
 * result is used only while that field still holds the same listener, so a later call with a
 * different listener makes an earlier parse still in flight do nothing. After the single loop,
 * onFinished hides the view, clears the field and reports the end. A malformed URL and a failed
 * parse both reach onBigGiftAnimError(false).
 */
package com.solvora.audio.ui.pet;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import gift.animgift.BigGiftManager;

/**
 * Plays one pet skill animation (an SVGA file, from its URL or a downloaded copy) once over the
 * room, then hides and tells the listener; an animation that cannot be read is reported as an
 * error. Hidden while idle.
 */
public class PetSkillView extends SVGAImageView implements SVGACallback {
    /**
     * Listener of the latest play call, or null once it has ended or failed; the parse callbacks
     * compare against it by identity to drop stale results.
     */
    private BigGiftManager.BigGiftAnimListener listener;

    public PetSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Routes the player's end of playback to onFinished below; with one loop, onFinished comes
        // once per play.
        setCallback(this);
        setLoops(1);
    }

    public void showSkillUrl(String url, BigGiftManager.BigGiftAnimListener listener) {
        try {
            play(new URL(url), listener);
        } catch (MalformedURLException e) {
            // A malformed string never reaches the parser; the listener gets the same error a
            // failed parse would give.
            listener.onBigGiftAnimError(false);
        }
    }

    public void showSkillPath(String path, BigGiftManager.BigGiftAnimListener listener) {
        try {
            // Turns the local path into a file URL, so both entry points share play.
            play(new File(path).toURI().toURL(), listener);
        } catch (MalformedURLException e) {
            listener.onBigGiftAnimError(false);
        }
    }

    private void play(URL url, final BigGiftManager.BigGiftAnimListener listener) {
        this.listener = listener;
        new SVGAParser(getContext()).parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Only the newest request may take over the view; an older parse finishing late is
                // discarded.
                if (PetSkillView.this.listener == listener) {
                    setImageDrawable(new SVGADrawable(videoItem));
                    setVisibility(VISIBLE);
                    startAnimation();
                }
            }

            @Override
            public void onError() {
                if (PetSkillView.this.listener == listener) {
                    // Cleared before the callback, so a listener that starts another skill from
                    // onBigGiftAnimError keeps its new registration.
                    PetSkillView.this.listener = null;
                    listener.onBigGiftAnimError(false);
                }
            }
        });
    }

    @Override
    public void onFinished() {
        setVisibility(GONE);
        // Read and cleared before calling, so a listener that plays the next skill from
        // onBigGiftAnimEnd is not wiped by this clear.
        BigGiftManager.BigGiftAnimListener done = listener;
        listener = null;
        if (done != null) {
            done.onBigGiftAnimEnd();
        }
    }

    /**
     * onPause, onRepeat and onStep are required by SVGACallback and do nothing here.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
