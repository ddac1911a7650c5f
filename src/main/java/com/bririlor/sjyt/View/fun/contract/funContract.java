/*
 * Declares the three roles of one screen's model-view-presenter split. The Presenter builds
 * requests and routes results, the Model runs an Observable prepared for it, and the View receives
 * response text and loading state.
 */
package com.bririlor.sjyt.View.fun.contract;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.Entity.TabFunEntity;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public interface funContract {
    /**
     * Both methods take an Observable already built by the caller, together with the lifecycle
     * provider and the observer it is run with.
     */
    interface Model {
        void postData(Observable observable, LifecycleProvider provider, HttpRxObserver observer);

        void getdata(Observable observable, LifecycleProvider provider, HttpRxObserver observer);
    }

    /**
     * Success, refreshSuccess and loadMoreSuccess each receive a response body as text, which is
     * empty when the body could not be read.
     */
    interface View {
        void Success(String result);

        void refreshSuccess(String result);

        void loadMoreSuccess(String result);

        void Error(String msg);

        void Start();

        void End();

        void showToast(String msg);
    }

    interface Presenter {
        void getdata(String code, String info, String snum, String Yhnm, String Ipdz);

        void getdata(String code, String info, String snum, String Yhnm, String Ipdz, OnResultListener listener);

        void postdata(String code, String info, String snum, String Yhnm, String Ipdz, OnResultListener listener);

        void refresh(String code, String info, String snum, String Yhnm, String Ipdz);

        void loadMore(String code, String info, String snum, String Yhnm, String Ipdz);

        void insertData(TabFunEntity e);

        void gettoken(String fwdz, OnResultListener listener);

    }
}
