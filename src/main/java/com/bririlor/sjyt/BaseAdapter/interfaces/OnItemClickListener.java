/*
 * Callback contract passing the clicked ViewHolder, its typed data item and its position.
 */
package com.bririlor.sjyt.BaseAdapter.interfaces;

import com.bririlor.sjyt.BaseAdapter.ViewHolder;

public interface OnItemClickListener<T> {
    void onItemClick(ViewHolder viewHolder, T data, int position);
}
