/*
 * Callbacks a request reports to: start, response text, error or no network.
 */
package com.bririlor.sjyt.View.Main.contract;

public interface OnDataListener {
    void Success(String result);

    void Error(String msg);

    void NotInterNet();

    void Start();
}
