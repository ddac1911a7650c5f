package com.bririlor.sjyt.View.info.view.label;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class LabelFragment$ViewHolder2_ViewBinding implements Unbinder {
  private LabelFragment.ViewHolder2 target;

  @UiThread
  public LabelFragment$ViewHolder2_ViewBinding(LabelFragment.ViewHolder2 target, View source) {
    this.target = target;

    // The field named title holds the ImageView with id img.
    target.title = Utils.findRequiredViewAsType(source, R.id.img, "field 'title'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelFragment.ViewHolder2 target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
