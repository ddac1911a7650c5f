package com.bririlor.sjyt.View.todo.presenter;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.BasePresenter;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.View.todo.contract.todoContract;
import com.bririlor.sjyt.View.todo.model.todoModel;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class todoPresenter<T> extends BasePresenter<todoContract.View,T> implements todoContract.Presenter{
    private todoContract.Model model;

    /**
     * The activity given here is cast to LifecycleProvider on every request. At runtime it must
     * implement that interface, or each call throws ClassCastException.
     */
    public todoPresenter(todoContract.View view, T activity) {
        super(view, activity);
        this.model=new todoModel();
    }
    @Override
    public void gettodo(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver httpRxObserver= new HttpRxObserver<Response<ResponseBody>>("gettodo"){

            @Override
            protected void onStart(Disposable d) {
                // Each view callback first checks getView() for null and otherwise does nothing,
                // so a result arriving while no view is attached is dropped.
                if(getView() != null){
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if(getView()!=null){
                    // On failure the view gets End, then Error, then a toast, all with the same
                    // e.getMsg() text.
                    getView().End();

                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());

                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if(getView()!=null){
                    try {
                        // string() reads the whole body at once. If that read throws IOException,
                        // the view still gets Success, but with an empty string, so "" here can
                        // mean the read failed.
                        getView().Success(response.body().string());
                    } catch (IOException e) {
                        getView().Success("");
                    }
                }
            }
        };
        // The five strings are passed to getRequestBody in the same order as the parameters. The
        // Observable is created here and subscribed by the model.
        model.gettodo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code,info,snum,Yhnm,Ipdz)),(LifecycleProvider) getActivity(),httpRxObserver);
    }

    @Override
    public void refreshtodo(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver httpRxObserver= new HttpRxObserver<Response<ResponseBody>>("refreshtodo"){

            @Override
            protected void onStart(Disposable d) {
                if(getView() != null){
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if(getView()!=null){
                    getView().End();

                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());

                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if(getView()!=null){
                    try {
                        // Same handling as gettodo, except the body, or "" after a read error,
                        // goes to refreshSuccess.
                        getView().refreshSuccess(response.body().string());
                    } catch (IOException e) {
                        getView().refreshSuccess("");
                    }
                }
            }
        };
        model.refreshtodo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code,info,snum,Yhnm,Ipdz)),(LifecycleProvider) getActivity(),httpRxObserver);
    }

    @Override
    public void loadmoretodo(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver httpRxObserver= new HttpRxObserver<Response<ResponseBody>>("loadmoreodo"){

            @Override
            protected void onStart(Disposable d) {
                if(getView() != null){
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if(getView()!=null){
                    getView().End();

                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());

                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if(getView()!=null){
                    try {
                        // Here the body, or "" after a read error, goes to loadMoreSuccess.
                        getView().loadMoreSuccess(response.body().string());
                    } catch (IOException e) {
                        getView().loadMoreSuccess("");
                    }
                }
            }
        };
        model.loadmoretodo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code,info,snum,Yhnm,Ipdz)),(LifecycleProvider) getActivity(),httpRxObserver);
    }

    @Override
    public void gettoken(String fwdz, OnResultListener listener) {
        // Start is ignored here. A failed request is shown by the view as a toast; the listener is
        // not called.
        HttpRxObserver httpRxObserver= new HttpRxObserver<Response<ResponseBody>>("gettoken"){

            @Override
            protected void onStart(Disposable d) {
            }

            @Override
            protected void onError(ApiException e) {
                if(getView()!=null){
                    getView().showToast(e.getMsg());
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                    // Unlike the other callbacks, this one does not check getView(), so the
                    // listener runs even with no view attached, and it must be non-null. After a
                    // read error it receives "" and the stack trace is printed.
                    try {
                        listener.onResult(response.body().string());
                    } catch (IOException e) {
                        listener.onResult("");
                        e.printStackTrace();
                    }
            }
        };
        // Unlike the other methods, this sends fwdz as is through getData.
        model.getdata(ApiUtils.getApiStore().getData(fwdz),(LifecycleProvider) getActivity(),httpRxObserver);

    }
}
