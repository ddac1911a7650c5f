package com.bririlor.sjyt.View.info.view.label;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class LabelFragment$LabelImgViewHolder_ViewBinding implements Unbinder {
  private LabelFragment.LabelImgViewHolder target;

  @UiThread
  public LabelFragment$LabelImgViewHolder_ViewBinding(LabelFragment.LabelImgViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
    target.deprocesses = Utils.findRequiredViewAsType(source, R.id.deprocesses, "field 'deprocesses'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelFragment.LabelImgViewHolder target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.text = null;
    target.deprocesses = null;
    target.recyclerView = null;
  }
}
