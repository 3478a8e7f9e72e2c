package com.selvavex.hfjrzfjsbq.network;

import com.selvavex.hfjrzfjsbq.leon.utils.Const;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's server, at the address of Const.BASE_URL (built again when that
 * setting changes). applySchedulers runs the call: it subscribes the observer, with the request
 * on an io thread and the reply on the main thread.
 */
public class NetworkManager {
    private static NetworkManager instance;
    private Retrofit retrofit;

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public synchronized Retrofit initRetrofitRxJava() {
        String baseUrl = Const.BASE_URL + "/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> ObservableTransformer<T, T> applySchedulers(BaseObserver<T> observer) {
        return upstream -> {
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            return upstream;
        };
    }
}
