package com.selvavex.hfjrzfjsbq.db.room.Manager;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs database work on an io thread and hands the result to the main thread. clear() drops every
 * pending subscription; later ones can still be added.
 */
public class CustomDisposable {
    private static final String TAG = "CustomDisposable";
    private static final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static <T> void addDisposable(Single<T> single, Consumer<T> consumer) {
        compositeDisposable.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, CustomDisposable::onError));
    }

    public static void addDisposable(Completable completable, Action action) {
        compositeDisposable.add(completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, CustomDisposable::onError));
    }

    public static void clear() {
        compositeDisposable.clear();
    }

    private static void onError(Throwable throwable) {
        Log.e(TAG, "数据库操作失败", throwable);
    }
}
