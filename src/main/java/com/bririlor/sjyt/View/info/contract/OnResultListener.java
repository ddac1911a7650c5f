/*
 * Callback pair announcing a request's start and delivering its reply as a string.
 */
package com.bririlor.sjyt.View.info.contract;

public interface OnResultListener {
    void onStart();

    void onResult(String json);
}
