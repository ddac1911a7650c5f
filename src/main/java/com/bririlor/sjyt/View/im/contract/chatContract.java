/*
 * Defines the contract between a presenter that starts requests from five string fields, a model
 * that subscribes to prepared request observables, and a view that receives text results.
 */
package com.bririlor.sjyt.View.im.contract;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public interface chatContract {
    interface Model {

        /**
         * Both model methods take a built request observable, a lifecycle provider and the
         * observer that will receive its result.
         */
        void postData(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver observer);

        void getdata(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver);
    }

    interface View {
        void Start();

        void Success(String data);

        void refreshSuccess(String data);

        void loadMoreSuccess(String result);

        void Error(String msg);

        void End();

        void showToast(String msg);
    }

    interface Presenter {

        void getuserlist(String code, String info, String snum, String yhnm, String ipdz);

        void updatenoticestatus(String code, String info, String snum, String yhnm, String ipdz);

        void getmsglist(String code, String info, String snum, String yhnm, String ipdz);
    }
}
