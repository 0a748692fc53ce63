/*
 * Loads decoration images into an SVGAImageView: .svga URLs are parsed and played as animations,
 * and other URLs go to the common image loader. One shared parser is created in the private
 * constructor, together with an HTTP response cache for remote downloads. Each .svga frame load
 * adds one to the room SVGA counter that RoomLimitManager later turns into a limit level. The
 * emotion loader can also parse names that do not start with "http" and reports the outcome
 * through an optional LoadListener.
 */
package manage;

import android.net.http.HttpResponseCache;
import android.view.View;

import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.utils.image.ImageLoader;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.net.URL;

public class PhotoFramesLoadManager {

    public static final String SUFFIX_SVGA = ".svga";
    private SVGAParser svgaParser;

    private PhotoFramesLoadManager() {
        svgaParser = new SVGAParser(BaseApp.getInstance());
        // Installs a 100 MB (1024 * 1024 * 100 bytes) response cache in the app cache directory
        // under "svga"; if this fails the error is only printed and loading still works.
        try {
            //设置HTTP请求缓存区大小
            HttpResponseCache.install(new File(BaseApp.getInstance().getCacheDir(), "svga"), 1024 * 1024 * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PhotoFramesLoadManager getInstance() {
        return InstanceHolder.LOAD_PHOTO_FRAMES_MANAGER;
    }

    public void loadPhotoFrames(String photoFrameUrl, final SVGAImageView svgaImageView) {
        // The URL must not be null, since endsWith would throw outside the try block.
        if (photoFrameUrl.endsWith(SUFFIX_SVGA)) {
            try {
                // Counted before parsing starts, so failed parses still raise the limit counter.
                RoomLimitManager.getInstance().addSvgaLimitCount(1);
                svgaParser.parse(new URL(photoFrameUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgaImageView.setImageDrawable(drawable);
                        setSvgaCallback(svgaImageView);
                        svgaImageView.startAnimation();
                    }

                    // Parse failures are ignored here and the view keeps whatever it showed
                    // before.
                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Non-SVGA URLs bypass the SVGA counter completely.
            ImageLoader.load(svgaImageView.getContext(), photoFrameUrl, svgaImageView);
        }
    }

    private void setSvgaCallback(SVGAImageView svgaImageView) {
        // Replaces any callback already set on the view with one whose handlers are all empty.
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    public void loadPhotoEmotionSVGA(String photoFrameUrl, final SVGAImageView svgaImageView, LoadListener listener) {
        try {
            SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    // The view is made visible only on success, so on error the caller decides
                    // what to show.
                    svgaImageView.setVisibility(View.VISIBLE);
                    svgaImageView.setImageDrawable(drawable);
                    setSvgaCallback(svgaImageView);
                    svgaImageView.startAnimation();
                    if (listener != null) {
                        listener.onLoadSuccess();
                    }
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onLoadError();
                    }
                }
            };

            // Strings starting with "http" are parsed as a URL; anything else goes to the parser's
            // name-based overload.
            if (photoFrameUrl.startsWith("http")) {
                svgaParser.parse(new URL(photoFrameUrl), parseCompletion);
            } else {
                svgaParser.parse(photoFrameUrl, parseCompletion);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoadError();
            }
        }
    }

    /**
     * 内部单例对象
     */
    private static class InstanceHolder {
        private static final PhotoFramesLoadManager LOAD_PHOTO_FRAMES_MANAGER = new PhotoFramesLoadManager();
    }

    public interface LoadListener {
        void onLoadSuccess();
        void onLoadError();
    }

}
