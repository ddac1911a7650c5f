/*
 * Contract tying the main screen's view, model and presenter together. The presenter sends
 * requests and runs local queries, and the model subscribes observers. The view receives start,
 * end, success and error events plus toasts.
 */
package com.bririlor.sjyt.View.Main.contract;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.Entity.TabFunEntity;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

import java.util.List;

public interface mainContract {
    interface View {
        void Success(String result);

        void Error(String msg);

        void End();

        void Start();

        void showToast(String message);
    }

    interface Model {
        /**
         * The observable arrives unsubscribed, and subscribing inside this method is what starts
         * the request.
         */
        void getdata(Observable observable, LifecycleProvider provider, HttpRxObserver observer);
    }

    interface Presenter {
        void getdata(String code, String info, String snum, String yhnm, String ipdz);

        void getdata(String code, String info, String snum, String yhnm, String ipdz, OnDataListener onDataListener);

        void getLocationsKey(String lat, OnDataListener onDataListener);

        void getWeather(String locations, OnDataListener onDataListener);

        List<TabFunEntity> selectData();

        void insertData(TabFunEntity entity);
    }
}
