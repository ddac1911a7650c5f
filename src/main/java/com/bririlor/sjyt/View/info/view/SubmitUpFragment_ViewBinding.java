/*
 * Binds the fragment's spinner, both lists, both buttons and the switch to their views in the
 * inflated layout, and sends clicks on the two buttons to onViewClicked. unbind clears these
 * fields and the click listeners, and may run only once.
 */
package com.bririlor.sjyt.View.info.view;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class SubmitUpFragment_ViewBinding implements Unbinder {
  private SubmitUpFragment target;

  private View btnAllView;
  private View btnDelView;

  /**
   * Each required view is looked up by id; a missing view or one of the wrong type throws with the
   * field name given.
   */
  public SubmitUpFragment_ViewBinding(final SubmitUpFragment target, View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.recyclerLeft = Utils.findRequiredViewAsType(source, R.id.recycler_left, "field 'recyclerLeft'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onViewClicked'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    btnAllView = view;
    // Both buttons use debouncing listeners that pass the clicked view on, so onViewClicked
    // switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'onViewClicked'");
    target.btnDel = Utils.castView(view, R.id.btn_del, "field 'btnDel'", Button.class);
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recyclerRight = Utils.findRequiredViewAsType(source, R.id.recycler_right, "field 'recyclerRight'", RecyclerView.class);
    target.switch_dx = Utils.findRequiredViewAsType(source, R.id.switch_dx, "field 'switch_dx'", Switch.class);
  }

  @Override
  public void unbind() {
    SubmitUpFragment target = this.target;
    // A second call throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.recyclerLeft = null;
    target.btnAll = null;
    target.btnDel = null;
    target.recyclerRight = null;
    target.switch_dx = null;

    // The listeners are removed so the views no longer point back at the fragment.
    btnAllView.setOnClickListener(null);
    btnAllView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;
  }
}
