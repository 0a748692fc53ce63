// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served here; only the
// members the app calls. The source (a URL, or an asset name) is read on a background thread to
// know that it is there; its content is not parsed. Results come back on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService READER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "svga-parser");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(URL url, ParseCompletion callback) {
        read(url::openStream, callback);
    }

    public void parse(String assetName, ParseCompletion callback) {
        read(() -> context.getAssets().open(assetName), callback);
    }

    /** Reads the stream (a raw resource...) and closes it. */
    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        read(() -> inputStream, callback);
    }

    private void read(Callable<InputStream> source, ParseCompletion callback) {
        READER.execute(() -> {
            boolean read;
            try (InputStream in = source.call()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // the content is not parsed
                }
                read = true;
            } catch (Exception e) {
                read = false;
            }
            boolean ok = read;
            MAIN.post(() -> {
                if (ok) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            });
        });
    }
}
