/*
 * Declares the login screen's three roles. The view gets start, end, success body, error text and
 * toasts. The presenter takes the five request fields. The model subscribes a prepared request
 * with a lifecycle and an observer.
 */
package com.bririlor.sjyt.View.login.contract;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public interface LoginContract {
    interface View {

        void Start();

        void End();

        void Success(String body);

        void Error(String exception);

        void showToast(String msg);
    }

    interface Presenter {

        void login(String code,String info,String snum,String yhnm,String ipdz);
    }

    interface Model {

        void postLogin(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver);//登录
    }
}
