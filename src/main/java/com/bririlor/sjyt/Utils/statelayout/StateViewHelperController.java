package com.bririlor.sjyt.Utils.statelayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, empty or error view in place of a content view, and the content again on
 * restore().
 */
public class StateViewHelperController {
    private final StateReplaceHeplerImpl helper;

    public StateViewHelperController(StateReplaceHeplerImpl helper) {
        this.helper = helper;
    }

    public void showStateLoading(String msg) {
        Context context = helper.getContext();
        LinearLayout layout = container(null);
        layout.addView(new ProgressBar(context));
        layout.addView(text(isEmpty(msg) ? "加载中..." : msg));
        helper.showLayout(layout);
    }

    public void showStateEmpty(String msg, View.OnClickListener listener) {
        LinearLayout layout = container(listener);
        layout.addView(text(isEmpty(msg) ? "暂无数据" : msg));
        helper.showLayout(layout);
    }

    public void showStateError(String msg, View.OnClickListener listener) {
        LinearLayout layout = container(listener);
        layout.addView(text(isEmpty(msg) ? "加载失败，点击重试" : msg));
        helper.showLayout(layout);
    }

    public void restore() {
        helper.restoreLayout();
    }

    private LinearLayout container(View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(helper.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (listener != null) {
            layout.setOnClickListener(listener);
        }
        return layout;
    }

    private TextView text(String msg) {
        TextView textView = new TextView(helper.getContext());
        textView.setText(msg);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private static boolean isEmpty(String msg) {
        return msg == null || msg.isEmpty();
    }
}
