/*
 * Item callback that also passes an itemType, so one listener can serve several view types.
 */
package com.bririlor.sjyt.BaseAdapter.interfaces;

import com.bririlor.sjyt.BaseAdapter.ViewHolder;

public interface OnMultiItemClickListeners<T> {
    void onItemClick(ViewHolder viewHolder, T data, int position, int itemType);
}
