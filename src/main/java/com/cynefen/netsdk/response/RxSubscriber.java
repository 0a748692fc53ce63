package com.cynefen.netsdk.response;

import com.cynefen.netsdk.exception.AppException;

import rx.Subscriber;

/**
 * Subscriber whose failures always arrive as an AppException. onCompleted follows only success.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        onError(AppException.from(e));
    }

    public abstract void onError(AppException e);
}
