/*
 * Binds funFragment's recycler and toolbar fields to views looked up by id, and unbind sets them
 * back to null. findRequiredViewAsType fails if either view is missing or has another type.
 */
package com.bririlor.sjyt.View.fun.view;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class funFragment_ViewBinding implements Unbinder {
  private funFragment target;

  public funFragment_ViewBinding(funFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    funFragment target = this.target;
    // A second unbind throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.toolbar = null;
  }
}
