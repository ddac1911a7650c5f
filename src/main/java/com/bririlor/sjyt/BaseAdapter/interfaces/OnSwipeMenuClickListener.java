/*
 * Callback with the same holder, data and position triple; the final parameters bind only
 * implementations.
 */
package com.bririlor.sjyt.BaseAdapter.interfaces;

import com.bririlor.sjyt.BaseAdapter.ViewHolder;

public interface OnSwipeMenuClickListener<T> {
    void onSwipMenuClick(final ViewHolder viewHolder, T data, final int position);
}
