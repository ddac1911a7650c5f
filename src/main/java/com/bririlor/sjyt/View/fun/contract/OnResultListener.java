package com.bririlor.sjyt.View.fun.contract;

/**
 * Receives a response body as text. An empty string stands for no body: the body could not be read
 * (or, for getdata and postdata, the request failed).
 */
public interface OnResultListener {
    void onResult(String result);
}
