/*
 * Assigns UserInfoActivity's twelve annotated view fields by id from a root view: the toolbar, the
 * collapsing toolbar, the scroll view, the floating button, and the text views and row layouts for
 * phone, office phone, position and email. unbind nulls all twelve and throws
 * IllegalStateException if called twice. No click listeners are set here; the activity's initview
 * attaches them after binding.
 */
package com.bririlor.sjyt.View.Main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melnykov.fab.FloatingActionButton;
import com.bririlor.sjyt.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
    private UserInfoActivity target;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Searches the window's decor view, so setContentView must already have run, as
        // UserInfoActivity.onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is absent or the
        // view has another type, so a layout missing any of these views fails at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.actionPhone = Utils.findRequiredViewAsType(source, R.id.action_phone, "field 'actionPhone'", LinearLayout.class);
        target.bgsphone = Utils.findRequiredViewAsType(source, R.id.bgsphone, "field 'bgsphone'", TextView.class);
        target.actionBgPhone = Utils.findRequiredViewAsType(source, R.id.action_bg_phone, "field 'actionBgPhone'", LinearLayout.class);
        target.nested = Utils.findRequiredViewAsType(source, R.id.nested, "field 'nested'", NestedScrollView.class);
        target.zw = Utils.findRequiredViewAsType(source, R.id.zw, "field 'zw'", TextView.class);
        target.actionZw = Utils.findRequiredViewAsType(source, R.id.action_zw, "field 'actionZw'", LinearLayout.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        target.actionEmail = Utils.findRequiredViewAsType(source, R.id.action_email, "field 'actionEmail'", LinearLayout.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null before clearing the fields means a repeat call reaches the check
        // above and throws.
        this.target = null;

        // The fields are nulled so the activity stops referring to its views after unbind.
        target.toolbar = null;
        target.collapsingToolbarLayout = null;
        target.phone = null;
        target.actionPhone = null;
        target.bgsphone = null;
        target.actionBgPhone = null;
        target.nested = null;
        target.zw = null;
        target.actionZw = null;
        target.email = null;
        target.actionEmail = null;
        target.fab = null;
    }
}
