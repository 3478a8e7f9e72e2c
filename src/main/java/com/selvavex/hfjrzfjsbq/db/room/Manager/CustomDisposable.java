package com.selvavex.hfjrzfjsbq.db.room.Manager;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs database work on an io thread and hands the result to the main thread. Each screen calls
 * clear() from its own callback, once its work is done: it drops the finished subscriptions and
 * leaves the work of the other screens running.
 */
public class CustomDisposable {
    private static final String TAG = "CustomDisposable";
    private static final List<Disposable> disposables = new ArrayList<>();

    public static synchronized <T> void addDisposable(Single<T> single, Consumer<T> consumer) {
        disposables.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, CustomDisposable::onError));
    }

    public static synchronized void addDisposable(Completable completable, Action action) {
        disposables.add(completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, CustomDisposable::onError));
    }

    public static synchronized void clear() {
        disposables.removeIf(Disposable::isDisposed);
    }

    private static void onError(Throwable throwable) {
        Log.e(TAG, "数据库操作失败", throwable);
    }
}
