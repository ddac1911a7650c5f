package com.bririlor.sjyt;

import java.lang.ref.WeakReference;

/**
 * Presenter base holding its view and its activity (or fragment) weakly; either may be null.
 */
public class BasePresenter<V, T> {

    private final WeakReference<V> mView;
    private final WeakReference<T> mActivity;

    public BasePresenter(V view, T activity) {
        mView = new WeakReference<>(view);
        mActivity = new WeakReference<>(activity);
    }

    public V getView() {
        return mView.get();
    }

    public T getActivity() {
        return mActivity.get();
    }
}
