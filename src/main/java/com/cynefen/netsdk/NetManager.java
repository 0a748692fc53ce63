package com.cynefen.netsdk;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient every API service is built on, with the app's interceptors in the
 * order they were added. The system property {@link #BACKEND_PROPERTY} (for example
 * "http://127.0.0.1:8080") sends every request to that server instead, keeping path and query;
 * the rewrite runs after the app's interceptors, so they still see the hosts the code names.
 */
public class NetManager {
    public static final String BACKEND_PROPERTY = "habibi.backend";
    private static final String TAG = "NetManager";

    public static boolean OPEN_LOG = false;
    public static int TIME_OUT_IN_SEC = 30;
    public static boolean OPEN_SSL = false;

    private static final NetManager instance = new NetManager();

    private final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient client;

    public static NetManager getInstance() {
        return instance;
    }

    public synchronized void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT_IN_SEC, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT_IN_SEC, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT_IN_SEC, TimeUnit.SECONDS);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            builder.addInterceptor(new BackendInterceptor());
            client = builder.build();
        }
        return client;
    }

    private static class BackendInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String backend = System.getProperty(BACKEND_PROPERTY);
            if (backend != null && !backend.isEmpty()) {
                HttpUrl target = HttpUrl.get(backend);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            if (OPEN_LOG) {
                Log.d(TAG, request.method() + " " + request.url());
            }
            return chain.proceed(request);
        }
    }
}
