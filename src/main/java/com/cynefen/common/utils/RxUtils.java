package com.cynefen.common.utils;

import com.cynefen.netsdk.exception.AppException;
import com.trello.rxlifecycle.LifecycleProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> threadTransform() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Every failure of the request leaves as an AppException.
     */
    public static <T> Observable.Transformer<T, T> handleDataResult() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Throwable throwable) {
                        return Observable.error(AppException.from(throwable));
                    }
                });
            }
        };
    }

    /**
     * Ends the stream when the provider (an activity or a fragment) is destroyed; without a provider
     * the call runs to its end.
     */
    public static <T> Observable.Transformer<T, T> bindUntilEventOnDestroy(final LifecycleProvider provider) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                if (provider == null) {
                    return observable;
                }
                Observable<?> lifecycle = provider.lifecycle();
                return observable.takeUntil(lifecycle.filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object event) {
                        return "DESTROY".equals(String.valueOf(event));
                    }
                }));
            }
        };
    }
}
