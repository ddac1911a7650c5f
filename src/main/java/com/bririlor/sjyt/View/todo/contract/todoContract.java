/*
 * Declares the three roles of the to-do screen. The Model subscribes an already built request
 * Observable under a lifecycle provider. The Presenter builds those requests from plain strings.
 * The View receives the raw response body as a String, through one success callback for each kind
 * of load.
 */
package com.bririlor.sjyt.View.todo.contract;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

public interface todoContract {
  interface Model{
        void gettodo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o);
        void refreshtodo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o);
        void loadmoretodo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o);
      void getdata(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver o);
    }
    interface View{
        void Start();
        void Success(String body);
        void refreshSuccess(String body);
        void loadMoreSuccess(String body);

        void End();
        void Error(String message);
        void showToast(String body);
    }

    interface Presenter{
        void gettodo(String code,String info,String snum,String Yhnm,String Ipdz);
        void refreshtodo(String code,String info,String snum,String Yhnm,String Ipdz);
        void loadmoretodo(String code,String info,String snum,String Yhnm,String Ipdz);

        void gettoken(String fwdz, OnResultListener listener);

    }
}
