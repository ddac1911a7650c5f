/*
 * Sends the login request by wrapping the given observable through HttpRxObservable, bound to the
 * lifecycle provider, and subscribing the presenter's observer, which receives every result.
 */
package com.bririlor.sjyt.View.login.model;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.View.login.contract.LoginContract;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public class LoginModel implements LoginContract.Model {

    @Override
    public void postLogin(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) {
        HttpRxObservable.getObservable(observable,lifecycleProvider).subscribe(httpRxObserver);
    }

}
