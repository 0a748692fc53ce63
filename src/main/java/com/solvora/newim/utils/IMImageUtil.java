package com.solvora.newim.utils;

import android.content.Context;

import com.cynefen.common.net.EnvelopeConverterFactory;
import com.cynefen.netsdk.NetManager;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.newim.callback.IMUploadImageCallback;
import com.solvora.newim.callback.OnImageUploadListener;
import com.solvora.newim.net.IMApiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import model.S3Token;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import util.UIThreadUtils;

/**
 * Pictures of the IM: which ones can be sent, their upload, and the size they are shown at.
 */
public class IMImageUtil {
    /**
     * The upload category asked of the token service.
     */
    private static final String CATE_IMAGE = "image";

    /**
     * The size an image of width x height takes when fitted into the screen with its proportions
     * kept: {width, height} in pixels.
     */
    public static int[] calculateScaleSize(int screenWidth, int screenHeight, int width, int height) {
        float scale = Math.min((float) screenWidth / width, (float) screenHeight / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    public static boolean isGifUri(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * Uploads the file at path: asks the token service for leave to upload a picture of this type
     * (for example 7 for the photo wall), then sends the file to the address the token gives, whose
     * answer is the file's URL. The callback hears the progress and then the URL, or an empty URL
     * when either step fails.
     */
    public static void upLoadImage(Context context, final String path, int type, final IMUploadImageCallback callback) {
        IMApiHelper.getInstance().getS3Token(String.valueOf(type), CATE_IMAGE, new RxSubscriber<S3Token>() {
            @Override
            public void onNext(S3Token token) {
                if (token == null) {
                    callback.onEnd("");
                } else {
                    upload(new File(path), token.getUploadUrl(), callback);
                }
            }

            @Override
            public void onError(AppException e) {
                callback.onEnd("");
            }
        });
    }

    /**
     * Uploads the picture at path as upLoadImage does once it is checked to be a readable, non-empty
     * file; the listener hears the progress, then the URL, or the failure (at once for a file that
     * fails the check).
     */
    public static void checkAndUploadImage(Context context, String path, int type, final OnImageUploadListener listener) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead() || file.length() == 0) {
            listener.onFail();
            return;
        }
        upLoadImage(context, path, type, new IMUploadImageCallback() {
            @Override
            public void onProgressChanged(int total, int progress) {
                listener.onProgressChanged(progress);
            }

            @Override
            public void onEnd(String url) {
                if (url == null || url.isEmpty()) {
                    listener.onFail();
                } else {
                    listener.onSucess(url);
                }
            }
        });
    }

    private static void upload(final File file, String uploadUrl, final IMUploadImageCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(uploadUrl).put(new ProgressBody(file, callback)).build();
        } catch (IllegalArgumentException e) {
            callback.onEnd("");
            return;
        }
        NetManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                end(callback, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String url = "";
                try {
                    JsonObject answer = (JsonObject) EnvelopeConverterFactory.unwrap(new Gson(), response.body().string(), JsonObject.class);
                    JsonElement element = answer == null ? null : answer.get("url");
                    url = element == null || element.isJsonNull() ? "" : element.getAsString();
                } catch (IOException | RuntimeException e) {
                    url = "";
                } finally {
                    response.close();
                }
                end(callback, url);
            }
        });
    }

    private static void end(final IMUploadImageCallback callback, final String url) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                callback.onEnd(url);
            }
        });
    }

    /**
     * The file as a request body that reports each percent sent.
     */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final IMUploadImageCallback callback;

        ProgressBody(File file, IMUploadImageCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return MediaType.get(isGifUri(file.getName()) ? "image/gif" : "image/jpeg");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final int total = (int) file.length();
            long sent = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    final int percent = (int) (sent * 100 / Math.max(total, 1));
                    if (percent != reported) {
                        reported = percent;
                        UIThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgressChanged(total, percent);
                            }
                        });
                    }
                }
            }
        }
    }
}
