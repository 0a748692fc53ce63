package com.solvora.habibi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.core.libsecurity.CommonSecurity;
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.netsdk.NetManager;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.message.api.MessageSDK;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

import standin.backend.BackendServer;
import standin.im.ImServer;
import util.filedownload.UmeDownloadManager;

/**
 * Test rule: a fresh backend stand-in for each test, and the IM server and client left clean
 * afterwards (they live for the whole test JVM). The test's app ends its requests and downloads
 * first: left running, they would reach the next test's backend and store what they bring into
 * the next test's app (a splash saved, a token).
 */
public class StandIns extends ExternalResource {
    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start();
    }

    @Override
    protected void after() {
        try {
            settle();
        } finally {
            backend.stop();
            MessageSDK.stop();
            ImServer.getInstance().reset();
        }
    }

    /**
     * Waits until the backend has had one more request that starts so than the seen ones, and the
     * app's requests have ended since: the app's answer is queued for the main thread, ahead of
     * what others do next.
     */
    public void awaitAnswered(String request, long seen) {
        Waits.until(() -> count(request) > seen);
        settle();
    }

    /**
     * Makes the call of a screen and lets it reach the backend as request, then destroys the
     * screen and waits until the backend has answered; whether the call's subscriber heard the
     * answer or an error afterwards.
     */
    public <T> boolean heardAfterDestroy(String request, Consumer<RxSubscriber<T>> call, ActivityController<?> screen) {
        boolean[] heard = new boolean[1];
        long seen = count(request);
        call.accept(new RxSubscriber<T>() {
            @Override
            public void onNext(T t) {
                heard[0] = true;
            }

            @Override
            public void onError(AppException e) {
                heard[0] = true;
            }
        });
        // The call reaches the backend before the screen closes; its answer waits for the main thread.
        Waits.untilElsewhere(() -> count(request) > seen);
        screen.pause().stop().destroy();
        awaitAnswered(request, seen);
        Waits.until(() -> true);
        return heard[0];
    }

    /**
     * Waits until no HTTP client of the app has a call running or queued, twice in a row, and the
     * downloads queued so far are done.
     */
    @SuppressWarnings("unchecked")
    private static void settle() {
        try {
            Field executor = UmeDownloadManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            Field retrofits = HttpApiManager.class.getDeclaredField("retrofits");
            retrofits.setAccessible(true);
            long end = System.currentTimeMillis() + 30_000;
            for (int quiet = 0; quiet < 2; Thread.sleep(10)) {
                ((ExecutorService) executor.get(null)).submit(() -> { }).get(30, TimeUnit.SECONDS);
                List<Call.Factory> clients = new ArrayList<>();
                clients.add(NetManager.getInstance().getOkHttpClient());
                synchronized (HttpApiManager.getInstance()) {
                    for (Retrofit retrofit : ((Map<String, Retrofit>) retrofits.get(HttpApiManager.getInstance())).values()) {
                        clients.add(retrofit.callFactory());
                    }
                }
                boolean idle = clients.stream().map(client -> ((OkHttpClient) client).dispatcher())
                        .allMatch(dispatcher -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
                quiet = idle ? quiet + 1 : 0;
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the app's requests did not end in 30 s");
                }
            }
        } catch (ReflectiveOperationException | InterruptedException | ExecutionException | TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Whether the view shows a picture of this colour, as a JPEG of it decodes (each channel
     * within 8).
     */
    public static boolean showsPicture(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(shown) - Color.red(colour)) <= 8 && Math.abs(Color.green(shown) - Color.green(colour)) <= 8
                && Math.abs(Color.blue(shown) - Color.blue(colour)) <= 8;
    }

    public long count(String request) {
        return backend.getRequests().stream().filter(r -> r.startsWith(request)).count();
    }

    /**
     * A tourist signed in on another device: its user, with "token".
     */
    public JsonObject signIn(String device) throws IOException {
        String token = call("POST", "/v1/user/signin/anonymous", null, body("code", CommonSecurity.encodeXorOpen(device)))
                .getAsJsonObject().get("token").getAsString();
        JsonObject user = call("GET", "/v1/user/me", token, null).getAsJsonObject();
        user.addProperty("token", token);
        return user;
    }

    /**
     * A JSON object of the name and value pairs.
     */
    public static JsonObject body(Object... pairs) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return body;
    }

    /**
     * A request to the backend as another client makes it; its data, or an AssertionError when
     * the backend refuses it.
     */
    public JsonElement call(String method, String path, String token, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url(backend.getUrl() + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject envelope = new Gson().fromJson(response.body().string(), JsonObject.class);
            if (envelope.get("code").getAsInt() != 0) {
                throw new AssertionError(envelope.toString());
            }
            return envelope.get("data");
        }
    }
}
