package com.bririlor.sjyt.View.info.view.label;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class LabelFragment$ImgViewHolder_ViewBinding implements Unbinder {
  private LabelFragment.ImgViewHolder target;

  @UiThread
  public LabelFragment$ImgViewHolder_ViewBinding(LabelFragment.ImgViewHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelFragment.ImgViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
