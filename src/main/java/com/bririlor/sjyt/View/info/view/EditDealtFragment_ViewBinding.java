/*
 * Fills EditDealtFragment.edtContent with the EditText whose id is edt_content inside the given
 * view. unbind sets the field back to null and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.bririlor.sjyt.View.info.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class EditDealtFragment_ViewBinding implements Unbinder {
  private EditDealtFragment target;

  @UiThread
  public EditDealtFragment_ViewBinding(EditDealtFragment target, View source) {
    this.target = target;

    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EditDealtFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtContent = null;
  }
}
