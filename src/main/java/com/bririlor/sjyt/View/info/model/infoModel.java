/*
 * Routes each prepared request observable through HttpRxObservable.getObservable and subscribes
 * the caller's HttpRxObserver to the result, which sets the request going. Ten methods pass a
 * LifecycleProvider along with the observable. getinfonotLifecycle and getdata pass only the
 * observable. The class holds no state, so one instance can serve every call.
 */
package com.bririlor.sjyt.View.info.model;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;

/**
 * The methods differ only by name. All ten lifecycle methods share one body, and the two without a
 * lifecycle share another. Choosing one name over another in a presenter therefore changes nothing
 * about how the request is run.
 */
public class infoModel implements infoContract.Model {

    @Override
    public void getinfo(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        // Raw Observable and HttpRxObserver types are used, so the element type is not checked
        // here. The presenters shown all pass Response<ResponseBody> streams.
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void getinfonotLifecycle(Observable observable, HttpRxObserver RxSubscriber) {
        // No lifecycle provider is passed on here. infoPresenter.getupdata is the caller that
        // takes this path.
        HttpRxObservable.getObservable(observable).subscribe(RxSubscriber);
    }

    @Override
    public void checkFile(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void getProcess(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void disposeInfo(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void getpdf(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void getFile(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void getFileList(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void updata(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber);
    }

    @Override
    public void getbyte(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber); 
    }

    @Override
    public void postbyte(Observable observable, LifecycleProvider lifecycle, HttpRxObserver RxSubscriber) {
        HttpRxObservable.getObservable(observable, lifecycle).subscribe(RxSubscriber); 
    }

    @Override
    public void getdata(Observable observable, HttpRxObserver RxSubscriber) {
        // gettoken and updatagwcx in infoPresenter use this method. Their requests are built from
        // a file path alone, with no host lifecycle.
        HttpRxObservable.getObservable(observable).subscribe(RxSubscriber); 
    }
}
