/*
 * Passes the request Observable and the lifecycle provider to HttpRxObservable.getObservable and
 * subscribes the given observer to the result; subscribing is what sends the Retrofit request.
 */
package com.bririlor.sjyt.View.Main.model;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.View.Main.contract.mainContract;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public class mainModel implements mainContract.Model {
    @Override
    public void getdata(Observable observable, LifecycleProvider provider, HttpRxObserver observer) {
        HttpRxObservable.getObservable(observable, provider).subscribe(observer);
    }
}
