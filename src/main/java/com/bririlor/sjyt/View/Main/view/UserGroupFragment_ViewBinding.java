/*
 * Looks up UserGroupFragment's recycler view, toolbar and search field by id in the inflated
 * layout and assigns them to its fields. unbind nulls them again and throws IllegalStateException
 * on a second call. Only the constructor taking an explicit source view exists, which matches the
 * fragment's ButterKnife.bind(this, view) call.
 */
package com.bririlor.sjyt.View.Main.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class UserGroupFragment_ViewBinding implements Unbinder {
    private UserGroupFragment target;

    @UiThread
    public UserGroupFragment_ViewBinding(UserGroupFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has a different type.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        UserGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeat unbind fail at the check above.
        this.target = null;

        target.recycler = null;
        target.toolbar = null;
        target.edtSearch = null;
    }
}
