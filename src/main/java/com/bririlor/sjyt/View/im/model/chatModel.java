/*
 * Subscribes a caller's observer to a request observable after passing it, together with the
 * lifecycle provider, through HttpRxObservable.getObservable.
 */
package com.bririlor.sjyt.View.im.model;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.View.im.contract.chatContract;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public class chatModel implements chatContract.Model {


    @Override
    public void postData(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver observer) {
        HttpRxObservable.getObservable(observable, lifecycleProvider)
                .subscribe(observer);
    }

    /**
     * Does the same as postData; the two methods differ only in name, so either can serve a
     * request.
     */
    @Override
    public void getdata(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) {
        HttpRxObservable.getObservable(observable, lifecycleProvider)
                .subscribe(httpRxObserver);
    }
}
