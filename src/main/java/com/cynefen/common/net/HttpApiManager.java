package com.cynefen.common.net;

import com.cynefen.netsdk.NetManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit services on NetManager's client: RxJava 1 Observables, bodies read through
 * the server's envelope. One Retrofit per base URL.
 */
public class HttpApiManager {
    private static final HttpApiManager instance = new HttpApiManager();

    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static HttpApiManager getInstance() {
        return instance;
    }

    public synchronized <T> T create(String baseUrl, Class<T> service) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(NetManager.getInstance().getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(EnvelopeConverterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }
}
