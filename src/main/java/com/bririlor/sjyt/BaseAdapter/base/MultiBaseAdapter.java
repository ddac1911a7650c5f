/*
 * Maps a list of items, an optional empty view and an optional loading footer onto RecyclerView
 * rows. getItemCount and getItemViewType decide which of the three a position is, and
 * onCreateViewHolder builds the row for that type and wires item clicks. onBindViewHolder binds an
 * item or, for the footer, fires the load-more request. All mutators go through changed(), which
 * rearms load-more and refreshes the whole list.
 */
package com.bririlor.sjyt.BaseAdapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnLoadMoreListener;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnMultiItemClickListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with several item types, an empty view (shown while the data is empty) and,
 * when load-more is open, a loading footer after the data (none while the data is empty). Binding
 * the footer asks for more data.
 * Subclasses may use any non-negative view types (positions or layout ids).
 */
public abstract class MultiBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Negative so they never clash with the non-negative types that subclasses return from
     * getViewType.
     */
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_FOOTER = -2;

    private final Context mContext;
    /**
     * The adapter's own copy: the constructor list and later lists are copied into it, so editing
     * the caller's list has no effect here.
     */
    private final List<T> mDatas = new ArrayList<>();
    private final boolean mOpenLoadMore;
    private View mEmptyView;
    private int mLoadingLayoutId;
    private boolean mLoading;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiItemClickListeners<T> mItemClickListener;

    public MultiBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        mContext = context;
        mOpenLoadMore = isOpenLoadMore;
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    protected abstract void convert(ViewHolder holder, int position, T item, int viewType);

    protected abstract int getItemLayoutId(int viewType);

    protected abstract int getViewType(int position, T item);

    private boolean isEmptyShown() {
        return mDatas.isEmpty() && mEmptyView != null;
    }

    public int getFooterViewCount() {
        // The footer needs load-more opened in the constructor, a layout set by setLoadingView,
        // and at least one item.
        return mOpenLoadMore && mLoadingLayoutId != 0 && !mDatas.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, 5 items with the footer active give 6 rows, no items with an empty view
        // give 1, and no items without an empty view give 0.
        return isEmptyShown() ? 1 : mDatas.size() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return TYPE_EMPTY;
        }
        // Positions past the data are the footer: with 5 items, position 5 is TYPE_FOOTER.
        return position < mDatas.size() ? getViewType(position, mDatas.get(position)) : TYPE_FOOTER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The single empty view instance is reused for each holder, and a View can have only
            // one parent, so it is detached from its current parent before being wrapped.
            if (mEmptyView.getParent() != null) {
                ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            }
            return new ViewHolder(mEmptyView);
        }
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(mLoadingLayoutId, parent, false));
        }
        final ViewHolder holder = ViewHolder.create(mContext, getItemLayoutId(viewType), parent);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; NO_POSITION (-1) during a layout pass fails
                // the bounds check, and the click is dropped.
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < mDatas.size()) {
                    onItemClick(holder, mDatas.get(position), position, viewType);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            // The footer came into view: ask once for the next page until the data changes again.
            if (!mLoading && mLoadMoreListener != null && !mDatas.isEmpty()) {
                mLoading = true;
                mLoadMoreListener.onLoadMore(false);
            }
        } else if (viewType != TYPE_EMPTY) {
            // Empty rows get no binding; the empty view is shown as it was given.
            convert(holder, position, mDatas.get(position), viewType);
        }
    }

    protected void onItemClick(ViewHolder holder, T item, int position, int viewType) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(holder, item, position, viewType);
        }
    }

    /**
     * Every mutator calls this, so any change to the data, footer or empty view rearms the
     * footer's load-more request.
     */
    private void changed() {
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setOnMultiItemClickListener(OnMultiItemClickListeners<T> listener) {
        mItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Shows the loading footer inflated from the given layout (only when load-more is open).
     */
    public void setLoadingView(int layoutRes) {
        mLoadingLayoutId = layoutRes;
        changed();
    }

    public void removeFooterView() {
        mLoadingLayoutId = 0;
        changed();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        changed();
    }

    public void removeEmptyView() {
        mEmptyView = null;
        changed();
    }

    /**
     * Appends the items.
     */
    public void setData(List<T> datas) {
        // A null list adds nothing but still refreshes the list and rearms load-more.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        changed();
    }

    /**
     * Replaces the items (copied); null clears them.
     */
    public void setNewData(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        changed();
    }

    public List<T> getAllData() {
        // This is the live list, and changes made through it are not announced, so callers must
        // notify the adapter themselves, as CommonBaseAdapter does.
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public void removeAll() {
        mDatas.clear();
        changed();
    }
}
