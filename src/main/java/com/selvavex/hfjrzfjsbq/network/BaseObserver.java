package com.selvavex.hfjrzfjsbq.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a Retrofit reply to onSuccess, and a failed call to onFailed.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(Throwable throwable);
}
