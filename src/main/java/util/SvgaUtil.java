package util;

import android.content.Context;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import gift.animgift.BigGiftManager;

/**
 * Switch for big gift animations. While off, big gifts are skipped and only their combo rows
 * show. Plays an SVGA animation of the raw resources.
 */
public class SvgaUtil {
    private static boolean enableBigSvga = true;

    public interface SvgaListener {
        void onSvgaLoadSuccess();

        void onSvgaPlayFinished();

        void onSvgaLoadError();
    }

    public static void enableBigSvga() {
        enableBigSvga = true;
        BigGiftManager.enable();
    }

    public static void disableBigSvga() {
        enableBigSvga = false;
        BigGiftManager.disable();
    }

    public static boolean isEnableBigSvga() {
        return enableBigSvga;
    }

    /**
     * Plays the raw SVGA file in the view, as many loops as the view is set to; the listener hears
     * when it starts, when it ends, or that it could not be read.
     */
    public static void playSvgaWithRes(Context context, int rawResId, final SVGAImageView view, final SvgaListener listener) {
        new SVGAParser(context).parse(context.getResources().openRawResource(rawResId), String.valueOf(rawResId),
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        view.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onFinished() {
                                listener.onSvgaPlayFinished();
                            }

                            @Override
                            public void onRepeat() {
                            }

                            @Override
                            public void onStep(int frame, double percentage) {
                            }
                        });
                        view.setImageDrawable(new SVGADrawable(videoItem));
                        view.startAnimation();
                        listener.onSvgaLoadSuccess();
                    }

                    @Override
                    public void onError() {
                        listener.onSvgaLoadError();
                    }
                });
    }
}
