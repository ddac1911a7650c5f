package com.bririlor.sjyt.Utils.statelayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps a target view for another view at the same place in its parent, and back.
 */
public class StateReplaceHeplerImpl {
    private final View target;
    private View current;

    public StateReplaceHeplerImpl(View target) {
        this.target = target;
        this.current = target;
    }

    public Context getContext() {
        return target.getContext();
    }

    public void showLayout(View view) {
        if (view == current) {
            return;
        }
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(current);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.removeViewAt(index);
        parent.addView(view, index, target.getLayoutParams());
        current = view;
    }

    public void restoreLayout() {
        showLayout(target);
    }
}
