/*
 * Looks up each field the fragment marks with @BindView by its id in the inflated view and assigns
 * it, then clears the same fields on unbind. The constructor does every lookup at bind time, and
 * unbind can run once per binding. A missing id or a view of the wrong type fails in the
 * constructor rather than later when the field is used.
 */
package com.bririlor.sjyt.View.fun.view.creates;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class CreateSJSPFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound, and being null afterwards is how unbind tells a second call
   * apart.
   */
  private CreateSJSPFragment target;

  @UiThread
  public CreateSJSPFragment_ViewBinding(CreateSJSPFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent from the layout
    // or the view has the wrong class.
    target.tvBzxx = Utils.findRequiredViewAsType(source, R.id.tv_bzxx, "field 'tvBzxx'", EditText.class);
    target.tvHeard = Utils.findRequiredViewAsType(source, R.id.tv_heard, "field 'tvHeard'", TextView.class);
    target.tvXm = Utils.findRequiredViewAsType(source, R.id.tv_xm, "field 'tvXm'", EditText.class);
    target.nan = Utils.findRequiredViewAsType(source, R.id.nan, "field 'nan'", RadioButton.class);
    target.nv = Utils.findRequiredViewAsType(source, R.id.nv, "field 'nv'", RadioButton.class);
    target.egXb = Utils.findRequiredViewAsType(source, R.id.eg_xb, "field 'egXb'", RadioGroup.class);
    target.tvGzcs = Utils.findRequiredViewAsType(source, R.id.tv_gzcs, "field 'tvGzcs'", EditText.class);
    target.tvZw = Utils.findRequiredViewAsType(source, R.id.tv_zw, "field 'tvZw'", EditText.class);
    target.tvQjsy = Utils.findRequiredViewAsType(source, R.id.tv_qjsy, "field 'tvQjsy'", EditText.class);
    target.tvLxdh = Utils.findRequiredViewAsType(source, R.id.tv_lxdh, "field 'tvLxdh'", EditText.class);
    target.btnadd = Utils.findRequiredViewAsType(source, R.id.btnadd, "field 'btnadd'", Button.class);
    target.tablelayout = Utils.findRequiredViewAsType(source, R.id.tablelayout, "field 'tablelayout'", TableLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSJSPFragment target = this.target;
    // A second unbind call on the same binding throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call fails even if the field
    // clearing below is interrupted.
    this.target = null;

    target.tvBzxx = null;
    target.tvHeard = null;
    target.tvXm = null;
    target.nan = null;
    target.nv = null;
    target.egXb = null;
    target.tvGzcs = null;
    target.tvZw = null;
    target.tvQjsy = null;
    target.tvLxdh = null;
    target.btnadd = null;
    target.tablelayout = null;
    target.content = null;
  }
}
