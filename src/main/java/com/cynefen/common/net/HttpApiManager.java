/*
 * Caches one Retrofit per base URL under a lock and hands out service proxies from it. Methods
 * that return Observable<Void> go through a local adapter, so their envelope code is still
 * checked.
 */
package com.cynefen.common.net;

import com.cynefen.netsdk.NetManager;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.functions.Func1;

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
        // The client is taken from NetManager only once, when a base URL is first seen, so
        // interceptors added later do not reach that Retrofit.
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(NetManager.getInstance().getOkHttpClient())
                    .addCallAdapterFactory(new VoidEnvelopeAdapterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(EnvelopeConverterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    /**
     * Retrofit reads the body of an Observable<Void> call without any converter, so the envelope's
     * code would go unread: such a call is read as an Observable<Object> through the envelope
     * instead, and answers null.
     */
    private static class VoidEnvelopeAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Accepts only Observable<Void>. A raw Observable or any other element type falls
            // through to the next factory.
            if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)
                    || getParameterUpperBound(0, (ParameterizedType) returnType) != Void.class) {
                return null;
            }
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Observable<Object>> delegate = (CallAdapter<Object, Observable<Object>>) retrofit.nextCallAdapter(
                    this, TypeToken.getParameterized(Observable.class, Object.class).getType(), annotations);
            return new CallAdapter<Object, Observable<Void>>() {
                @Override
                public Type responseType() {
                    // Using Object as the response type makes Retrofit read the body through
                    // EnvelopeConverterFactory, which throws when the code is not zero.
                    return Object.class;
                }

                @Override
                public Observable<Void> adapt(Call<Object> call) {
                    return delegate.adapt(call).map(new Func1<Object, Void>() {
                        @Override
                        public Void call(Object o) {
                            // The envelope's data is dropped, so subscribers get one null item and
                            // then completion, or else the error.
                            return null;
                        }
                    });
                }
            };
        }
    }
}
