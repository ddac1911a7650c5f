/*
 * Sets a LabelFragment row holder's title and deprocesses TextViews and its text EditText from
 * views found in the given row. unbind clears all three fields and throws if it is called a second
 * time.
 */
package com.bririlor.sjyt.View.info.view.label;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class LabelFragment$ViewHolder_ViewBinding implements Unbinder {
  private LabelFragment.ViewHolder target;

  @UiThread
  public LabelFragment$ViewHolder_ViewBinding(LabelFragment.ViewHolder target, View source) {
    this.target = target;

    // Same lookups as LabelImgViewHolder without the nested list; each call throws when the id is missing
    // from the row.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
    target.deprocesses = Utils.findRequiredViewAsType(source, R.id.deprocesses, "field 'deprocesses'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first is what makes any later unbind throw "Bindings already cleared."
    this.target = null;

    // Nulling the fields stops the holder from keeping references to the row's views after
    // unbinding.
    target.title = null;
    target.text = null;
    target.deprocesses = null;
  }
}
