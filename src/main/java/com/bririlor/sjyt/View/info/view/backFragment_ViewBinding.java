/*
 * Assigns the fragment's view fields from views found by id in the dialog layout and routes clicks
 * on both buttons to onViewClicked through debouncing listeners, which drop rapid repeat clicks.
 * unbind clears every bound field and removes both click listeners; it works once, since target is
 * set to null and a second call throws.
 */
package com.bririlor.sjyt.View.info.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class backFragment_ViewBinding implements Unbinder {
  private backFragment target;

  private View btnAllView;
  private View btnDelView;

  public backFragment_ViewBinding(final backFragment target, View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.recyclerLeft = Utils.findRequiredViewAsType(source, R.id.recycler_left, "field 'recyclerLeft'", RecyclerView.class);
    View view;
    // The button views are also kept in fields so unbind can remove their listeners; the
    // description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onViewClicked'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    btnAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'onViewClicked'");
    target.btnDel = Utils.castView(view, R.id.btn_del, "field 'btnDel'", Button.class);
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linear_dx = Utils.findRequiredViewAsType(source, R.id.linear_dx, "field 'linear_dx'", LinearLayout.class);
    target.recyclerRight = Utils.findRequiredViewAsType(source, R.id.recycler_right, "field 'recyclerRight'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    backFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.recyclerLeft = null;
    target.btnAll = null;
    target.btnDel = null;
    target.linear_dx = null;
    target.recyclerRight = null;

    // Listeners are removed before the views are dropped so the buttons no longer call into the
    // fragment.
    btnAllView.setOnClickListener(null);
    btnAllView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;
  }
}
