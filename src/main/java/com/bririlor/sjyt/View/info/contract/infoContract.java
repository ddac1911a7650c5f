/*
 * Declares contracts for two request flows: one whose view receives text results and one whose
 * view receives file bytes. Presenters take the same code, info, snum, Yhnm and Ipdz strings.
 * Model methods receive the built Observable and subscribe an HttpRxObserver to it. Results reach
 * the caller through View or FilView callbacks, or through an OnResultListener or
 * OnResultByteListener passed into the presenter call.
 */
package com.bririlor.sjyt.View.info.contract;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface infoContract {
    /**
     * Most methods share one signature and differ only in name; getdata and getinfonotLifecycle
     * omit the lifecycle provider that the other methods receive.
     */
    interface Model {
       //获取信息
        void getinfo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        //获取文件
        void getFile(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        //获取文件列表
        void getFileList(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        //更新办理状态信息
        void updata(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        //获取办理过程信息
        void getProcess(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        //查询部分办理信息字段
        void disposeInfo(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        //查询部分办理文件
        void getpdf(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        //检查文件是否存在
        void checkFile(Observable observable, LifecycleProvider lifecycleProvider, HttpRxObserver httpRxObserver) ;

        void getbyte(Observable observable, LifecycleProvider lifecycleProvider,HttpRxObserver httpRxObserver);

        void postbyte(Observable observable, LifecycleProvider lifecycleProvider,HttpRxObserver httpRxObserver);

        //不绑定生命周期获取数据
        void getdata(Observable observable,HttpRxObserver httpRxObserver);

        //不绑定生命周期获取信息
        void getinfonotLifecycle(Observable observable,HttpRxObserver httpRxObserver);
    }

    /**
     * Every result callback here takes a string; Start, End, Error and showToast match the chat
     * view's callbacks of the same names.
     */
    interface View {
        void Start();

        void Success(String data);

        void disposeSuccess(String data);

        void Error(String msg);

        void End();

        void showToast(String msg);

        void ProcessSuccess(String data);

        void SubmitSuccess(String data);

        void disposeFileSuccess(String s);
    }

    /**
     * Methods with an OnResultListener or OnResultByteListener parameter get their reply target
     * from the caller, while getInfo, getProcess, getdisposeInfo and checkFile take no listener.
     * gettoken takes only code and updatagwcx only snum instead of the usual five strings.
     * getlinkusers also takes a Function with the shape RxJava's flatMap expects, from one
     * response to a source of further responses.
     */
    interface Presenter {

        void getbyte(String code, String info, String snum, String Yhnm, String Ipdz, OnResultByteListener onResultByteListener);

        /**
         * postbyte takes a byte array besides the five request strings and reports back as text,
         * while getbyte reports raw bytes.
         */
        void postbyte(String code, String info, String snum, String Yhnm, String Ipdz, byte[] bbx, OnResultListener onResultListener);

        void getInfo(String code, String info, String snum, String Yhnm, String Ipdz);

        //获取信息
        void getdata(String code, String info, String snum, String Yhnm, String Ipdz, OnResultListener onResultListener);

        //获取token
        void gettoken(String code, OnResultListener onResultListener);

        //获取切换列表
        void getlinks(String code, String info, String snum, String Yhnm, String Ipdz, OnResultListener onResultListener);

        //获取切换用户列表
        void getlinkusers(String code, String info, String snum, String Yhnm, Function<Response<ResponseBody>, ObservableSource<Response<ResponseBody>>> function, String Ipdz, OnResultListener onResultListener);

        //上报更新办件查询状态
        void updatagwcx(String snum, OnResultListener onResultListener);

        //更新办理状态信息
        void getupdata(String code, String info, String snum, String Yhnm, String Ipdz, OnResultListener onResultListener);

        //获取办理过程信息
        void getProcess(String code, String info, String snum, String Yhnm, String Ipdz);

        //查询部分办理信息字段
        void getdisposeInfo(String code, String info, String snum, String Yhnm, String Ipdz);

        //检查文件是否存在
        void checkFile(String code, String info, String snum, String Yhnm, String Ipdz);
    }

    /**
     * File-side presenter, taking the same five request strings as Presenter and no listener.
     */
    interface PresenterFile {
        //获取文件
        void getFile(String code, String info, String snum, String Yhnm, String Ipdz);

        //获取文件列表
        void getFileList(String code, String info, String snum, String Yhnm, String Ipdz);

        //查询部分办理文件
        void getpdf(String code, String info, String snum, String Yhnm, String Ipdz);

        //获取文件文本内容
        void getcontenttext(String code, String info, String snum, String Yhnm, String Ipdz);
    }

    /**
     * fileSuccess and pdfSuccess deliver byte arrays, while the file list and text content arrive
     * as strings; Start, End, Error and showToast match the other views.
     */
    interface FilView {
        void Start();

        void fileSuccess(byte[] bbx);

        void fileListSuccess(String json);

        void Error(String msg);

        void End();

        void showToast(String msg);

        void pdfSuccess(byte[] bbx);

        void contentText(String s);
    }
}
