/*
 * Assigns each annotated view of CreateGWYCFragment from the inflated layout, and later clears
 * them. The constructor runs from ButterKnife.bind in onCreateView, and unbind runs from
 * onDestroyView. Each binding can be unbound once.
 */
package com.bririlor.sjyt.View.fun.view.creates;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class CreateGWYCFragment_ViewBinding implements Unbinder {
  private CreateGWYCFragment target;

  @UiThread
  public CreateGWYCFragment_ViewBinding(CreateGWYCFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.tvHeard = Utils.findRequiredViewAsType(source, R.id.tv_heard, "field 'tvHeard'", TextView.class);
    target.tvYccs = Utils.findRequiredViewAsType(source, R.id.tv_yccs, "field 'tvYccs'", EditText.class);
    target.tvJbr = Utils.findRequiredViewAsType(source, R.id.tv_jbr, "field 'tvJbr'", EditText.class);
    target.tvYcsj = Utils.findRequiredViewAsType(source, R.id.tv_ycsj, "field 'tvYcsj'", EditText.class);
    target.tvCcr = Utils.findRequiredViewAsType(source, R.id.tv_ccr, "field 'tvCcr'", EditText.class);
    target.selectccr = Utils.findRequiredViewAsType(source, R.id.selectccr, "field 'selectccr'", ImageButton.class);
    target.tvYcsy = Utils.findRequiredViewAsType(source, R.id.tv_ycsy, "field 'tvYcsy'", EditText.class);
    target.btnadd = Utils.findRequiredViewAsType(source, R.id.btnadd, "field 'btnadd'", Button.class);
    target.tablelayout = Utils.findRequiredViewAsType(source, R.id.tablelayout, "field 'tablelayout'", TableLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", NestedScrollView.class);
    target.spMdd = Utils.findRequiredViewAsType(source, R.id.sp_mdd, "field 'spMdd'", Spinner.class);
    target.yclx = Utils.findRequiredViewAsType(source, R.id.sp_yclx, "field 'yclx'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGWYCFragment target = this.target;
    // A second unbind finds target null and throws, so each bind allows exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound view field is set to null, so the fragment keeps no views after its view is
    // destroyed.
    target.tvHeard = null;
    target.tvYccs = null;
    target.tvJbr = null;
    target.tvYcsj = null;
    target.tvCcr = null;
    target.selectccr = null;
    target.tvYcsy = null;
    target.btnadd = null;
    target.tablelayout = null;
    target.content = null;
    target.spMdd = null;
    target.yclx = null;
  }
}
