/*
 * Single-method callback handed a ViewHolder, its data item of type T and its position.
 */
package com.bririlor.sjyt.BaseAdapter.interfaces;

import com.bririlor.sjyt.BaseAdapter.ViewHolder;

public interface OnItemChildClickListener<T> {
    void onItemChildClick(ViewHolder viewHolder, T data, int position);
}
