/*
 * Sends each value either to onSuccess or, as an ApiException, to onError(ApiException). A tagged
 * observer adds its Disposable to RxActionManagerImpl on subscribe and removes it on error or
 * completion, so a finished request is not left registered.
 */
package com.bririlor.sjyt.http.observer;

import java.io.IOException;

import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.retrofit.RxActionManagerImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Request observer: registered under its tag so it can be cancelled; a non-2xx answer is an error whose message is the body text.
 */
public abstract class HttpRxObserver<T> implements Observer<T> {
    private final String mTag;

    public HttpRxObserver() {
        this(null);
    }

    public HttpRxObserver(String tag) {
        mTag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mTag != null) {
            RxActionManagerImpl.getInstance().add(mTag, d);
        }
        onStart(d);
    }

    @Override
    public void onNext(T t) {
        // Only retrofit Response values are checked: e.g. a 404 with body "not found" becomes
        // ApiException(404, "not found"), and an empty body gets the fixed text with the code in
        // brackets.
        if (t instanceof Response && !((Response<?>) t).isSuccessful()) {
            Response<?> response = (Response<?>) t;
            String msg = "";
            try {
                msg = response.errorBody() == null ? "" : response.errorBody().string();
            } catch (IOException ignored) {
            }
            // This calls the abstract overload directly, so the tag stays registered until
            // onComplete.
            onError(new ApiException(response.code(), msg.isEmpty() ? "服务器错误(" + response.code() + ")" : msg));
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        remove();
        // handle returns ApiException, so this picks the abstract overload instead of calling
        // itself.
        onError(ApiException.handle(e));
    }

    @Override
    public void onComplete() {
        remove();
    }

    private void remove() {
        if (mTag != null) {
            RxActionManagerImpl.getInstance().remove(mTag);
        }
    }

    protected abstract void onStart(Disposable d);

    protected abstract void onError(ApiException e);

    protected abstract void onSuccess(T response);
}
