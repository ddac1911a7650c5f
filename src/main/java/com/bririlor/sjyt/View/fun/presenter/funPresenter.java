/*
 * Turns a screen's query arguments into HTTP calls and routes each response body, as text, either
 * to the attached View or to a caller's OnResultListener; it also counts visits in a local
 * database. Each request method builds an anonymous HttpRxObserver and creates the call from
 * ApiUtils.getApiStore(), with the five arguments packed by MyUtils.getRequestBody. It then hands
 * both to the funModel made in the constructor, with the current activity as the lifecycle
 * provider. getdata, refresh and loadMore send the same GetData request and differ in which View
 * success callback receives the body. insertData works on its own, reading and writing the click
 * count of a user and table pair.
 */
package com.bririlor.sjyt.View.fun.presenter;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BasePresenter;
import com.bririlor.sjyt.Entity.TabFunEntity;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.View.fun.contract.funContract;
import com.bririlor.sjyt.View.fun.model.funModel;
import com.bririlor.sjyt.db.TabFunEntityDao;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class funPresenter<T> extends BasePresenter<funContract.View,T> implements funContract.Presenter {

    /**
     * Set once in the constructor and used by every request method to run its call.
     */
    private funContract.Model fm;

    /**
     * fm is created here, so the request methods can use it as soon as the object is built.
     */
    public funPresenter(funContract.View view,T t) {
        super(view,t);
        fm=new funModel();
    }

    @Override
    public void getdata(String code, String info, String snum, String Yhnm, String Ipdz) {
        // View callbacks run only when getView() is non-null, so a result that arrives with no
        // view attached is dropped.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getdata") {
            @Override
            protected void onSuccess(Response<ResponseBody> rb) {
                if (getView()!=null){
                    try {
                        // The body is read once here; an IOException while reading still goes to
                        // Success, with an empty string.
                        getView().Success(rb.body().string());
                    } catch (IOException e) {
                        getView().Success("");
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (getView()!=null){
                    // On failure the view gets End first, then Error and showToast, both with the
                    // message from the ApiException.
                    getView().End();
                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());
                }
            }

            @Override
            protected void onStart(Disposable d) {
                if (getView()!=null){
                    getView().Start();
                }
            }
        };
        // The GetData call is sent through fm.postData; getActivity() must return a
        // LifecycleProvider, or the cast throws ClassCastException before the model is reached.
        fm.postData(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz))
                ,(LifecycleProvider) getActivity() ,observer);
    }

    @Override
    public void getdata(String code, String info, String snum, String Yhnm, String Ipdz, OnResultListener listener) {
        // The listener gets the body, or "" when the request fails or the body cannot be read.
        // Start is silent here.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getdata") {
            @Override
            protected void onSuccess(Response<ResponseBody> rb) {
                try {
                    // The listener is called without a null check, so callers must pass a non-null
                    // one; it runs whether or not a view is attached.
                    listener.onResult(rb.body().string());
                } catch (IOException e) {
                    listener.onResult("");
                }
            }

            @Override
            protected void onError(ApiException e) {
                listener.onResult("");
            }

            @Override
            protected void onStart(Disposable d) {

            }
        };
        fm.postData(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz))
                ,(LifecycleProvider) getActivity() ,observer);
    }

    @Override
    public void postdata(String code, String info, String snum, String Yhnm, String Ipdz, OnResultListener listener) {
        // Same request body as getdata, but it is sent to the Update endpoint. The listener gets ""
        // when the request fails or the body cannot be read.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("postdata") {
            @Override
            protected void onSuccess(Response<ResponseBody> rb) {
                // Reads the body the same way as getdata; the caller must tell an Update failure
                // apart from an empty reply by its own means, since both arrive as "".
                try {
                    listener.onResult(rb.body().string());
                } catch (IOException e) {
                    listener.onResult("");
                }
            }

            @Override
            protected void onError(ApiException e) {
                listener.onResult("");
            }

            @Override
            protected void onStart(Disposable d) {

            }
        };
        fm.postData(ApiUtils.getApiStore().Update(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz))
                ,(LifecycleProvider) getActivity() ,observer);
    }

    @Override
    public void refresh(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("refresh") {
            @Override
            protected void onSuccess(Response<ResponseBody> rb) {
                if (getView()!=null){
                    try {
                        // An unreadable body still reaches refreshSuccess, as an empty string, so
                        // the view sees it the same as an empty response.
                        getView().refreshSuccess(rb.body().string());
                    } catch (IOException e) {
                        getView().refreshSuccess("");
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (getView()!=null){
                    getView().End();
                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());
                }
            }

            @Override
            protected void onStart(Disposable d) {
                if (getView()!=null){
                    getView().Start();
                }
            }
        };
        fm.postData(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz))
                ,(LifecycleProvider) getActivity() ,observer);
    }

    @Override
    public void loadMore(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("refresh") {
            @Override
            protected void onSuccess(Response<ResponseBody> rb) {
                if (getView()!=null){
                    try {
                        getView().loadMoreSuccess(rb.body().string());
                    } catch (IOException e) {
                        // As with refresh, a read failure reaches loadMoreSuccess as an empty
                        // string instead of going through Error.
                        getView().loadMoreSuccess("");
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (getView()!=null){
                    getView().End();
                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());
                }
            }

            @Override
            protected void onStart(Disposable d) {
                if (getView()!=null){
                    getView().Start();
                }
            }
        };
        fm.postData(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz))
                ,(LifecycleProvider) getActivity() ,observer);
    }

    /**
     * 访问统计
     */
    @Override
    public void insertData(TabFunEntity e) {
        // The user is overwritten before the lookup, so any user already set on e is ignored and
        // the query keys on the current user plus the table of e.
        e.setUser(BaseApplication.GetYHXM());
        TabFunEntityDao dao=BaseApplication.getDaoSession().getTabFunEntityDao();
        int number =0;
        try {
            // When no row matches, q is null and q.getClicknum() throws. The empty catch swallows
            // this and any other lookup error, leaving number at 0.
            TabFunEntity q=dao.queryBuilder().where(TabFunEntityDao.Properties.User.eq(e.getUser()), TabFunEntityDao.Properties.Table.eq(e.getTable())).unique();
            number = q.getClicknum();
        }catch (Exception ee){

        }
        // The pre-increment stores the old count plus one: a pair already counted 4 times is saved
        // with 5, and a new pair with 1. Any click count already set on e is overwritten.
        e.setClicknum(++number);
        // The row of the same user and table is replaced.
        dao.insertOrReplace(e);
    }

    @Override
    public void gettoken(String fwdz, OnResultListener listener) {
        // A read failure calls the listener with an empty string; a failed request does not call it.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("gettoken") {
            @Override
            protected void onSuccess(Response<ResponseBody> rb) {
                try {
                    listener.onResult(rb.body().string());
                } catch (IOException e) {
                    listener.onResult("");
                    // The stack trace is printed after the listener has already received the empty
                    // string.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onStart(Disposable d) {

            }
        };
        // This call is built from fwdz alone, through the store's getData, and is sent through
        // fm.getdata; the activity must implement LifecycleProvider here as well.
        fm.getdata(ApiUtils.getApiStore().getData(fwdz)
                ,(LifecycleProvider) getActivity() ,observer);
    }
}
