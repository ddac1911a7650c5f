/*
 * Presenter for the main info screen and for callers that want a raw reply. Each method wraps one
 * API-store request in an anonymous HttpRxObserver and sends it through the model. Methods without
 * a listener report to the View through Start, End with Error, and a per-request success callback,
 * each guarded by getView() != null. Methods with an OnResultListener or OnResultByteListener call
 * it directly with the body as text or bytes. On failure, those methods either do nothing or show
 * a short toast through the host returned by getActivity(). In each method that reads the body, a
 * failed read becomes an empty string or array.
 */
package com.bririlor.sjyt.View.info.presenter;

import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseDialogFragment;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.BasePresenter;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.info.contract.OnResultByteListener;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.model.infoModel;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Most requests cast the host T to LifecycleProvider, which throws ClassCastException if the host
 * does not implement it. getupdata, gettoken and updatagwcx make no such cast.
 */
public class infoPresenter<T> extends BasePresenter<infoContract.View, T> implements infoContract.Presenter {

    /**
     * One model per presenter, created in the constructor and used by every request.
     */
    private infoContract.Model im;

    public infoPresenter(infoContract.View view, T activity) {
        super(view, activity);
        im = new infoModel();
    }


    @Override
    public void getInfo(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getInfo") {

            // code is captured by all three callbacks, so it must be effectively final, and it is
            // compared with equals on each one.
            @Override
            protected void onStart(Disposable disposable) {
                // Only requests with code "0301" print trace lines to stdout. The code is read in
                // every callback, so it must not be null.
                if (code.equals("0301")) {
                    System.out.println("----------------------------->>>>start");
                }
                if (getView() != null) {
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (code.equals("0301")) {
                    System.out.println("----------------------------->>>>onError" + e.getMsg());
                }
                if (getView() != null) {
                    getView().End();
                    getView().Error(e.getMsg());
                }
            }

            // Success gets no End call, unlike the error path. Closing the loading state after a
            // good reply is left to the view.
            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if (code.equals("0301")) {
                    System.out.println("----------------------------->>>>onSuccess");
                }
                if (getView() != null) {
                    try {
                        // The body is read once as text. A read failure sends an empty string to
                        // Success instead of calling Error.
                        getView().Success(response.body().string());
                    } catch (IOException e) {
                        getView().Success("");
                    }
                }
            }


        };
        // GetData is the text endpoint used by most methods here. The host is cast to
        // LifecycleProvider before the model subscribes.
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }

    /**
     * 执行IM里面的校验方法
     *
     * @param code        IM接受到的请求功能码
     * @param info        功能内容
     * @param snum        会话编号
     * @param Yhnm        用户内码
     * @param Ipdz        IP地址
     */
    @Override
    public void checkFile(String code, String info, String snum, String Yhnm, String Ipdz) {
        // All three callbacks are empty. The request is sent, but no view or caller learns of its
        // start, result or failure.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getInfo") {

            @Override
            protected void onStart(Disposable disposable) {

            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {

            }

        };
        // This goes to the Update endpoint, not GetData.
        im.getinfo(ApiUtils.getApiStore().Update(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }


    @Override
    public void getProcess(String code, String info, String snum, String Yhnm, String Ipdz) {
        // Same Start, End-then-Error and success pattern as getInfo. Only the view callback
        // differs, ProcessSuccess here and disposeSuccess in getdisposeInfo.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getProcess") {

            @Override
            protected void onStart(Disposable disposable) {
                if (getView() != null) {
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (getView() != null) {
                    getView().End();
                    getView().Error(e.getMsg());
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if (getView() != null) {
                    try {
                        // An empty string here means either an empty reply or a failed read.
                        getView().ProcessSuccess(response.body().string());
                    } catch (IOException e) {
                        getView().ProcessSuccess("");
                    }
                }
            }


        };
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }

    /**
     * 处置查询
     *
     * @param code        功能吗
     * @param info        功能内容
     * @param snum        会话编号
     * @param Yhnm        用户内码
     * @param Ipdz        IP地址
     */
    @Override
    public void getdisposeInfo(String code, String info, String snum, String Yhnm, String Ipdz) {
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getdisposeInfo") {

            @Override
            protected void onStart(Disposable disposable) {
                if (getView() != null) {
                    getView().Start();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (getView() != null) {
                    getView().End();
                    getView().Error(e.getMsg());
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                if (getView() != null) {
                    try {
                        getView().disposeSuccess(response.body().string());
                    } catch (IOException e) {
                        getView().disposeSuccess("");
                    }
                }
            }


        };
        // Same GetData request shape as getInfo and getProcess. The code and info values are what
        // tell the server which query is meant.
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }


    /**
     * 调用里其他接口 本地回调
     *
     * @param code        功能吗
     * @param info        功能内容
     * @param snum        会话编号
     * @param Yhnm        用户内码
     * @param Ipdz        IP地址
     */
    @Override
    public void getlinks(String code, String info, String snum, String Yhnm, String Ipdz, final OnResultListener lisener) {
        // Listener methods do not check getView(), so the listener is called even after the view
        // is gone. lisener must not be null, because onStart calls it without a check.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getlinks") {

            @Override
            protected void onStart(Disposable disposable) {
                lisener.onStart();
            }

            // On failure nothing is called. The listener has already had onStart but will never
            // get onResult.
            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    // The whole body is decoded as text and handed to the listener in one call.
                    lisener.onResult(response.body().string());
                } catch (IOException e) {
                    lisener.onResult("");
                }
            }
        };
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }


    /**
     * 调用其他异步接口 本地回调
     *
     * @param code                   功能吗
     * @param info                   功能内容
     * @param snum                   会话编号
     * @param Yhnm                   用户内码
     * @param function               子接口请求拼接
     * @param Ipdz                   IP地址
     * @param lisener                回调
     */
    @Override
    public void getlinkusers(String code, String info, String snum, String Yhnm,
                             Function<Response<ResponseBody>, ObservableSource<Response<ResponseBody>>> function,
                             String Ipdz,
                             final OnResultListener lisener) {
        // The listener gets onStart once, when the chained request is subscribed, not once per
        // request in the chain.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getlinkusers") {

            @Override
            protected void onStart(Disposable disposable) {
                lisener.onStart();
            }

            @Override
            protected void onError(ApiException e) {
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    lisener.onResult(response.body().string());
                } catch (IOException e) {
                    lisener.onResult("");
                }
            }
        };
        // flatMap passes the first GetData response to function and subscribes to the
        // ObservableSource it returns. onSuccess therefore sees the follow-up reply, not the first
        // one. If function throws, the error goes to the empty onError, so the listener hears
        // nothing.
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz))
                        .flatMap(function),
                (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }


    /**
     * 在线更新接口数据请求
     *
     * @param code        功能吗
     * @param info        功能内容
     * @param snum        会话编号
     * @param Yhnm        用户内码
     * @param Ipdz        IP地址
     * @param lisener     回调
     */
    @Override
    public void getupdata(String code, String info, String snum, String Yhnm, String Ipdz, final OnResultListener lisener) {
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getupdata") {

            @Override
            protected void onStart(Disposable disposable) {
                lisener.onStart();
            }

            // A toast needs a context. A BaseActivity host is used as it is, while a BaseFragment
            // or BaseDialogFragment host supplies its own getActivity(). A null host, or any other
            // type, shows no toast.
            @Override
            protected void onError(ApiException e) {
                if (getActivity() != null) {
                    if (getActivity() instanceof BaseActivity) {
                        ToastUtil.getInstance((BaseActivity) getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseFragment) {
                        ToastUtil.getInstance(((BaseFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseDialogFragment) {
                        ToastUtil.getInstance(((BaseDialogFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                        // Only the dialog-fragment branch dismisses the progress dialog. The other
                        // two branches leave it as it is.
                        ProgressDialogUtil.dismiss();
                    }
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    lisener.onResult(response.body().string());
                } catch (IOException e) {
                    lisener.onResult("");
                }
            }
        };
        // This request goes through Update and is subscribed without the host lifecycle. It is the
        // only listener request made this way.
        im.getinfonotLifecycle(ApiUtils.getApiStore().Update(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), RxSubscriber);
    }


    @Override
    public void getdata(String code, String info, String snum, String Yhnm, String Ipdz, final OnResultListener lisener) {
        // Handles failure exactly as getupdata does. The differences are the GetData endpoint and
        // the lifecycle-bound call at the end.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getdata") {

            @Override
            protected void onStart(Disposable disposable) {
                lisener.onStart();
            }

            @Override
            protected void onError(ApiException e) {
                if (getActivity() != null) {
                    if (getActivity() instanceof BaseActivity) {
                        ToastUtil.getInstance((BaseActivity) getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseFragment) {
                        ToastUtil.getInstance(((BaseFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseDialogFragment) {
                        ToastUtil.getInstance(((BaseDialogFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                        ProgressDialogUtil.dismiss();
                    }
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    lisener.onResult(response.body().string());
                } catch (IOException e) {
                    lisener.onResult("");
                }
            }

        };
        // The lifecycle cast happens here, before subscribing, so a host that is not a
        // LifecycleProvider fails at call time, not in a callback.
        im.getinfo(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }

    /**
     * 数据请求
     *
     * @param code        功能码
     * @param info        功能内容
     * @param snum        会话编号
     * @param Yhnm        用户内码
     * @param Ipdz        IP地址
     * @param lisener     回调
     */
    @Override
    public void getbyte(String code, String info, String snum, String Yhnm, String Ipdz, final OnResultByteListener lisener) {
        // OnResultByteListener receives bytes, not text. This is the only listener method here
        // that returns a byte array.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("getbyte") {

            @Override
            protected void onStart(Disposable disposable) {
                lisener.onStart();
            }

            @Override
            protected void onError(ApiException e) {
                if (getActivity() != null) {
                    if (getActivity() instanceof BaseActivity) {
                        ToastUtil.getInstance((BaseActivity) getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseFragment) {
                        ToastUtil.getInstance(((BaseFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseDialogFragment) {
                        ToastUtil.getInstance(((BaseDialogFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                        ProgressDialogUtil.dismiss();
                    }
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    // The raw body is read whole into memory. A read failure passes a zero-length
                    // array, so the caller sees no error.
                    lisener.onResult(response.body().bytes());
                } catch (IOException e) {
                    lisener.onResult(new byte[]{});
                }
            }
        };
        // Uses the "stream" form and the getByte endpoint, the same as the pdf and file requests
        // in infoFilePresenter. It is routed through im.getbyte, whose body matches im.getinfo.
        im.getbyte(ApiUtils.getApiStore().getByte(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz, "stream")), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }


    @Override
    public void postbyte(String code, String info, String snum, String Yhnm, String Ipdz, byte[] bbx, final OnResultListener lisener) {
        // Failure handling is the same as getbyte: a toast chosen by host type, with the progress
        // dialog dismissed only for a dialog fragment.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("postbyte") {

            @Override
            protected void onStart(Disposable disposable) {
                lisener.onStart();
            }

            @Override
            protected void onError(ApiException e) {
                if (getActivity() != null) {
                    if (getActivity() instanceof BaseActivity) {
                        ToastUtil.getInstance((BaseActivity) getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseFragment) {
                        ToastUtil.getInstance(((BaseFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                    } else if (getActivity() instanceof BaseDialogFragment) {
                        ToastUtil.getInstance(((BaseDialogFragment) getActivity()).getActivity()).Short(e.getMsg()).show();
                        ProgressDialogUtil.dismiss();
                    }
                }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    lisener.onResult(response.body().string());
                } catch (IOException e) {
                    lisener.onResult("");
                }
            }
        };
        // bbx goes third, between info and snum. This is the only call that puts a byte
        // array in the request. The response is read as text, not bytes.
        im.postbyte(ApiUtils.getApiStore().postByte(MyUtils.getRequestBody(code, info, bbx, snum, Yhnm, Ipdz)), (com.trello.rxlifecycle2.LifecycleProvider) getActivity(), RxSubscriber);
    }


    @Override
    public void gettoken(String filepath, final OnResultListener listener) {
        // Only a successful reply reaches the listener. Start and failure are ignored, so a failed
        // request leaves the listener without any call.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("gettoken") {

            @Override
            protected void onStart(Disposable disposable) {

            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    listener.onResult(response.body().string());
                } catch (IOException e) {
                    listener.onResult("");
                    // The stack trace is printed after the listener has already received the empty
                    // string.
                    e.printStackTrace();
                }
            }
        };
        // getData takes the file path as its only argument, with no MyUtils request body.
        // im.getdata attaches no host lifecycle, so this method needs no LifecycleProvider host.
        im.getdata(ApiUtils.getApiStore().getData(filepath), RxSubscriber);
    }

    @Override
    public void updatagwcx(String filepath, final OnResultListener listener) {
        // Identical to gettoken in both request and handling. Only the tag string given to the
        // observer differs.
        HttpRxObserver RxSubscriber = new HttpRxObserver<Response<ResponseBody>>("updatagwcx") {

            @Override
            protected void onStart(Disposable disposable) {

            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                try {
                    listener.onResult(response.body().string());
                } catch (IOException e) {
                    listener.onResult("");
                    e.printStackTrace();
                }
            }
        };
        // Same single-path getData request as gettoken, sent without the host lifecycle.
        im.getdata(ApiUtils.getApiStore().getData(filepath), RxSubscriber);
    }
}
