/*
 * Connects UserSearchListActivity's five view fields, including the search box and search button,
 * to views in its window, and clears them again. The one-argument constructor searches the decor
 * view of the activity's window, so the layout must already be set. findRequiredViewAsType throws
 * when an id is missing or the view has another type. unbind nulls each field and may run only
 * once.
 */
package com.bririlor.sjyt.View.Main.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class UserSearchListActivity_ViewBinding implements Unbinder {
  private UserSearchListActivity target;

  public UserSearchListActivity_ViewBinding(UserSearchListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSearchListActivity_ViewBinding(UserSearchListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", ImageButton.class);
  }

  @Override
  public void unbind() {
    UserSearchListActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException rather than doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recycler = null;
    target.content = null;
    target.edtSearch = null;
    target.btnSearch = null;
  }
}
