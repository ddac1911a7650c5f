/*
 * Narrows MultiBaseAdapter to one item layout: every item gets view type 0 and the subclass's
 * single layout. The four-argument convert attaches the registered child-view click listeners and
 * then delegates to the three-argument convert. Item clicks arrive from the base class through
 * onItemClick. The data helpers edit the base list in place and refresh the whole list.
 */
package com.bririlor.sjyt.BaseAdapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemChildClickListener;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;

import java.util.List;

/**
 * Adapter with one item layout, built on MultiBaseAdapter (empty view, loading footer).
 */
public abstract class CommonBaseAdapter<T> extends MultiBaseAdapter<T> {

    private OnItemClickListener<T> mItemClickListener;
    /**
     * Keyed by child view id, so registering again for the same id replaces its listener. A
     * listener reaches a holder only when that holder is next bound.
     */
    private final SparseArray<OnItemChildClickListener<T>> mChildClickListeners = new SparseArray<>();

    public CommonBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    protected abstract void convert(ViewHolder holder, int position, T item);

    protected abstract int getItemLayoutId();

    @Override
    protected int getViewType(int position, T item) {
        return 0;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return getItemLayoutId();
    }

    @Override
    protected void convert(final ViewHolder holder, int position, T item, int viewType) {
        // Runs on every bind, so listeners registered after a holder was created still reach it on
        // its next bind.
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            final OnItemChildClickListener<T> listener = mChildClickListeners.valueAt(i);
            holder.setOnClickListener(mChildClickListeners.keyAt(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so a
                    // recycled or moved holder reports its current item. A click during a layout
                    // pass returns -1 (NO_POSITION) and is dropped by the bounds check.
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < getAllData().size()) {
                        listener.onItemChildClick(holder, getItem(pos), pos);
                    }
                }
            });
        }
        convert(holder, position, item);
    }

    @Override
    protected void onItemClick(ViewHolder holder, T item, int position, int viewType) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(holder, item, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener<T> listener) {
        mChildClickListeners.put(viewId, listener);
    }

    /**
     * Appends a page of items.
     */
    public void setLoadMoreData(List<T> datas) {
        setData(datas);
    }

    public void addData(T item) {
        getAllData().add(item);
        notifyDataSetChanged();
    }

    public void addDataForPosttion(T item, int position) {
        getAllData().add(position, item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside the list.
        getAllData().remove(position);
        notifyDataSetChanged();
    }
}
