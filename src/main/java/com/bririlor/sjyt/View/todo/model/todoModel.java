/*
 * Starts the to-do network requests. Every method hands the given Observable and lifecycle
 * provider to HttpRxObservable.getObservable and subscribes the supplied observer to the result.
 * The four bodies are identical; the separate names only let the presenter say which kind of load
 * it is running.
 */
package com.bririlor.sjyt.View.todo.model;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.View.todo.contract.todoContract;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public class todoModel implements todoContract.Model {
    @Override
    public void gettodo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o) {
        // Nothing is returned. The outcome of the request reaches the caller only through the
        // callbacks of o.
        HttpRxObservable.getObservable(observable,lifecycleProvider).subscribe(o);
    }

    @Override
    public void refreshtodo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o) {
        HttpRxObservable.getObservable(observable,lifecycleProvider).subscribe(o);
    }

    @Override
    public void loadmoretodo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o) {
        HttpRxObservable.getObservable(observable,lifecycleProvider).subscribe(o);
    }

    @Override
    public void getdata(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o) {
        HttpRxObservable.getObservable(observable,lifecycleProvider).subscribe(o);
    }
}
