/*
 * Applies the scheduling shared by all requests and, when a provider is given, RxLifecycle
 * binding; the one-argument form passes no provider.
 */
package com.bririlor.sjyt.http.observer;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HttpRxObservable {

    //请求在 io 线程执行，结果回到主线程
    public static <T> Observable<T> getObservable(Observable<T> apiObservable) {
        return getObservable(apiObservable, null);
    }

    //lifecycle 不为空时，请求随其生命周期结束而取消
    public static <T> Observable<T> getObservable(Observable<T> apiObservable, LifecycleProvider<?> lifecycle) {
        Observable<T> observable = apiObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (lifecycle != null) {
            // bindToLifecycle ends the stream by completing it, so an observer sees onComplete
            // rather than an error when the bound lifecycle ends.
            observable = observable.compose(lifecycle.<T>bindToLifecycle());
        }
        return observable;
    }
}
