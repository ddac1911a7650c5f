package com.bririlor.sjyt.View.fun.contract;

/**
 * Receives a response body as text. gettoken passes an empty string when the body cannot be read.
 */
public interface OnResultListener {
    void onResult(String result);
}
