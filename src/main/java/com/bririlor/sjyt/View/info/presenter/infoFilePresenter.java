/*
 * Presenter that fetches file data for a FilView. Each public method builds a request from the
 * five request strings, sends it through the model and turns the reply into a byte array or a
 * string for the view. A new HttpRxObserver is made on every call. Its callbacks run the view's
 * Start, End and Error and the matching success method, each only while getView() still returns a
 * view. The host given as T is cast to LifecycleProvider for every request, so a host that does
 * not implement it makes the cast throw ClassCastException.
 */
package com.bririlor.sjyt.View.info.presenter;

import com.bririlor.sjyt.BasePresenter;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.model.infoModel;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * T is whatever host object is handed to the constructor. getActivity() returns it, and it is cast
 * before each request.
 */
public class infoFilePresenter<T> extends BasePresenter<infoContract.FilView,T> implements infoContract.PresenterFile {

    /**
     * Created once in the constructor and shared by all four requests.
     */
    private infoContract.Model im;
    public infoFilePresenter(infoContract.FilView view,T activity) {
        super(view,activity);
        im=new infoModel();
    }


    /**
     * 外业查询pdf获取
     *
     * @param code  编码
     * @param info  功能内容
     * @param snum  会话编号
     * @param Yhnm  用户内码
     * @param Ipdz  IP地址
     */
    @Override
    public void getpdf(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getpdf") {

            // onStart runs when the subscription begins, before any reply, so Start always comes
            // before End or a success callback.
            @Override
            protected void onStart(Disposable disposable) {
                if(getView()!=null)
                {
                    getView().Start();
                }
            }

            // On failure End is called before Error. The view gets the message from
            // ApiException.getMsg().
            @Override
            protected void onError(ApiException e) {
                if(getView()!=null)
                {
                    getView().End();
                    getView().Error(e.getMsg());
                }
            }
            // No End is sent on success. Only pdfSuccess is called, so closing any loading state
            // on this path rests with the view.
            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if(getView()!=null)
                {
                    try {
                        // bytes() reads the whole body into memory and consumes it. The body can
                        // be read only once.
                        getView().pdfSuccess(response.body().bytes());
                    } catch (IOException e) {
                        // A read failure still goes to pdfSuccess, with a zero-length array, not
                        // to Error. A caller must check the length to notice it.
                        getView().pdfSuccess(new byte[0]);
                    }
                }
            }


        };
        // getpdf and getFile send the same request: the getByte endpoint with the extra "stream"
        // argument. They differ only in which view callback receives the bytes.
        im.getinfo(ApiUtils.getApiStore().getByte(MyUtils.getRequestBody(code,info,snum,Yhnm,Ipdz,"stream")),(com.trello.rxlifecycle2.LifecycleProvider)getActivity(),RxSubscriber);
    }


    @Override
    public void getFile(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getFile") {

            @Override
            protected void onStart(Disposable disposable) {
                if(getView()!=null)
                {
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if(getView()!=null)
                {
                    getView().End();
                    getView().Error(e.getMsg());
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if(getView()!=null)
                {
                    try {
                        // As in getpdf, the whole body is read at once, and a failed read gives
                        // fileSuccess an empty array.
                        getView().fileSuccess(response.body().bytes());
                    } catch (IOException e) {
                        getView().fileSuccess(new byte[0]);
                    }
                }
            }


        };
        im.getinfo(ApiUtils.getApiStore().getByte(MyUtils.getRequestBody(code,info,snum,Yhnm,Ipdz,"stream")),(com.trello.rxlifecycle2.LifecycleProvider)getActivity(),RxSubscriber);
    }


    @Override
    public void getFileList(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getFileList") {

            @Override
            protected void onStart(Disposable disposable) {
                if(getView()!=null)
                {
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if(getView()!=null)
                {
                    getView().End();
                    getView().Error(e.getMsg());
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if(getView()!=null)
                {
                    try {
                        // string() decodes the body as text and consumes it. The empty string sent
                        // on a read failure is the same value an empty reply gives, so the view
                        // cannot tell the two apart.
                        getView().fileListSuccess(response.body().string());
                    } catch (IOException e) {
                        getView().fileListSuccess("");
                    }
                }
            }


        };
        // Text requests use GetData with the five strings alone, without the "stream" argument.
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code,info,snum,Yhnm,Ipdz)),(com.trello.rxlifecycle2.LifecycleProvider)getActivity(),RxSubscriber);
    }


    @Override
    public void getcontenttext(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getcontenttext") {
            // This request sends no Start to the view, and its onError changes nothing on the
            // view. Only a successful reply reaches contentText.
            @Override
            protected void onStart(Disposable disposable) {

            }

            @Override
            protected void onError(ApiException e) {
                getView();
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if(getView()!=null)
                {
                    try {
                        // The text goes to contentText only while a view is attached. A read
                        // failure sends an empty string instead.
                        getView().contentText(response.body().string());
                    } catch (IOException e) {
                        getView().contentText("");
                    }
                }
            }


        };
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code,info,snum,Yhnm,Ipdz)),(com.trello.rxlifecycle2.LifecycleProvider)getActivity(),RxSubscriber);
    }


}
