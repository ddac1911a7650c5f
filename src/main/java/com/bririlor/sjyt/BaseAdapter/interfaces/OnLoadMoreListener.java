/*
 * One-method callback whose only argument is the caller-supplied boolean isReload.
 */
package com.bririlor.sjyt.BaseAdapter.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore(boolean isReload);
}
