// Stand-in for ChatKit's MessagesListAdapter: messages newest-first with day headers, selection, copy/delete and load-more.
package com.stfalcon.chatkit.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DATE = 0;
    private static final int TYPE_INCOMING = 1;
    private static final int TYPE_OUTCOMING = 2;

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> messages = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private final Set<MESSAGE> selected = Collections.newSetFromMap(new IdentityHashMap<>());
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView recyclerView;
    private int loadRequestedAt = -1;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) {
        dateHeadersFormatter = formatter;
    }

    public void enableSelectionMode(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        // Each add or delete rebuilds the whole item list and calls notifyDataSetChanged, so rows
        // are not animated, unlike ChatKit, which notifies the inserted or removed ranges.
        rebuild();
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void addToEnd(List<MESSAGE> list, boolean reverse) {
        // The list is copied before reversing, so the caller's list keeps its order; ChatKit's
        // addToEnd reverses the passed list itself.
        List<MESSAGE> older = new ArrayList<>(list);
        if (reverse) {
            Collections.reverse(older);
        }
        messages.addAll(older);
        rebuild();
    }

    public void deleteSelectedMessages() {
        messages.removeAll(new ArrayList<>(selected));
        selected.clear();
        rebuild();
        notifySelectionChanged();
    }

    public void unselectAllItems() {
        selected.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public String copySelectedMessagesText(Context context, Formatter<MESSAGE> formatter, boolean deselectAll) {
        StringBuilder text = new StringBuilder();
        for (int i = messages.size() - 1; i >= 0; i--) {
            MESSAGE m = messages.get(i);
            if (selected.contains(m)) {
                text.append(text.length() > 0 ? "\n" : "").append(formatter != null ? formatter.format(m) : m.getText());
            }
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("messages", text.toString()));
        if (deselectAll) {
            unselectAllItems();
        }
        return text.toString();
    }

    private void rebuild() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            Date day = messages.get(i).getCreatedAt();
            items.add(messages.get(i));
            boolean lastOfDay = i == messages.size() - 1 || !DateFormatter.isSameDay(day, messages.get(i + 1).getCreatedAt());
            if (lastOfDay && day != null) {
                items.add(day);
            }
        }
        notifyDataSetChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected.size());
        }
    }

    @SuppressWarnings("unchecked")
    private void toggleSelection(int position) {
        if (position == RecyclerView.NO_POSITION || !(items.get(position) instanceof IMessage)) {
            return;
        }
        MESSAGE m = (MESSAGE) items.get(position);
        if (!selected.remove(m)) {
            selected.add(m);
        }
        notifyItemChanged(position);
        notifySelectionChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        recyclerView = rv;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (loadMoreListener == null || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                int count = getItemCount();
                if (count > 0 && last >= count - 1 && count != loadRequestedAt) {
                    loadRequestedAt = count;
                    loadMoreListener.onLoadMore(messages.size(), count);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            return TYPE_DATE;
        }
        IMessage m = (IMessage) item;
        return m.getUser() != null && senderId != null && senderId.equals(m.getUser().getId()) ? TYPE_OUTCOMING : TYPE_INCOMING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        // Rows are built in code with fixed sizes and colours; ChatKit inflates item layouts that
        // an app can replace through its MessageHolders.
        if (viewType == TYPE_DATE) {
            TextView header = new TextView(context);
            header.setGravity(Gravity.CENTER);
            header.setTextColor(Color.GRAY);
            header.setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        boolean outgoing = viewType == TYPE_OUTCOMING;
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(outgoing ? Gravity.END : Gravity.START);
        int pad = (int) (8 * dp);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        ImageView avatar = null;
        if (!outgoing) {
            avatar = new ImageView(context);
            avatar.setId(R.id.messageUserAvatar);
            row.addView(avatar, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        }
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12 * dp);
        shape.setColor(outgoing ? 0xFF3F8CE8 : 0xFFEEEEEE);
        bubble.setBackground(shape);
        TextView text = new TextView(context);
        text.setId(R.id.messageText);
        text.setTextColor(outgoing ? Color.WHITE : Color.BLACK);
        TextView time = new TextView(context);
        time.setId(R.id.messageTime);
        time.setTextSize(11);
        time.setTextColor(outgoing ? 0xFFDDEEFF : Color.GRAY);
        bubble.addView(text);
        bubble.addView(time);
        LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleParams.setMargins(pad, 0, pad, 0);
        row.addView(bubble, bubbleParams);
        MessageHolder holder = new MessageHolder(row, avatar, text, time);
        row.setOnLongClickListener(v -> {
            if (selectionListener == null) {
                return false;
            }
            toggleSelection(holder.getAdapterPosition());
            return true;
        });
        row.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                toggleSelection(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            Date date = (Date) item;
            ((TextView) holder.itemView).setText(dateHeadersFormatter != null ? dateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
            return;
        }
        final MESSAGE message = (MESSAGE) item;
        MessageHolder h = (MessageHolder) holder;
        h.text.setText(message.getText());
        h.time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
        h.itemView.setBackgroundColor(selected.contains(message) ? 0x3300A0FF : Color.TRANSPARENT);
        if (h.avatar != null) {
            String url = message.getUser() != null ? message.getUser().getAvatar() : null;
            if (imageLoader != null && url != null && !url.isEmpty()) {
                imageLoader.loadImage(h.avatar, url, null);
            } else {
                // With no image loader or avatar URL a grey circle is shown here, whereas ChatKit
                // hides the avatar view in that case.
                GradientDrawable placeholder = new GradientDrawable();
                placeholder.setShape(GradientDrawable.OVAL);
                placeholder.setColor(Color.LTGRAY);
                h.avatar.setImageDrawable(placeholder);
            }
        }
        for (int i = 0; i < viewClickListeners.size(); i++) {
            final OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            View target = h.itemView.findViewById(viewClickListeners.keyAt(i));
            if (target != null) {
                target.setOnClickListener(v -> listener.onMessageViewClick(v, message));
            }
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;
        final TextView time;

        MessageHolder(View itemView, ImageView avatar, TextView text, TextView time) {
            super(itemView);
            this.avatar = avatar;
            this.text = text;
            this.time = time;
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }
}
