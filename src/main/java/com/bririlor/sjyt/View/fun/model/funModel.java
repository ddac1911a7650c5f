/*
 * Runs requests for the presenter. Each method passes the Observable and the lifecycle provider to
 * HttpRxObservable.getObservable and subscribes the observer to the result, so the observer's
 * callbacks report the outcome.
 */
package com.bririlor.sjyt.View.fun.model;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.View.fun.contract.funContract;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public class funModel implements funContract.Model {

    @Override
    public void postData(Observable observable, LifecycleProvider provider, HttpRxObserver observer) {
        HttpRxObservable.getObservable(observable,provider).subscribe(observer);
    }

    /**
     * Has the same body as postData; the two differ only in which presenter methods call them.
     */
    @Override
    public void getdata(Observable observable, LifecycleProvider provider, HttpRxObserver observer) {
        HttpRxObservable.getObservable(observable,provider).subscribe(observer);
    }
}
