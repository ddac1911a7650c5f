/*
 * Callback pair announcing a request's start and delivering its raw bytes.
 */
package com.bririlor.sjyt.View.info.contract;

public interface OnResultByteListener {
    void onStart();

    void onResult(byte[] bytes);
}
