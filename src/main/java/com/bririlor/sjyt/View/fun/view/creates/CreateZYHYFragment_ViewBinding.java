/*
 * Connects the fragment's annotated fields to the views in its inflated layout and later clears
 * them. The constructor looks up each id in the source view and assigns the view after a type
 * check. unbind, reached through the Unbinder the fragment calls in onDestroyView, sets the same
 * fields to null and may run only once per binding.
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

/**
 * Holds the fragment only between binding and unbind; a null target marks the bindings as cleared.
 */
public class CreateZYHYFragment_ViewBinding implements Unbinder {
    private CreateZYHYFragment target;

    @UiThread
    public CreateZYHYFragment_ViewBinding(CreateZYHYFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or its view has a
        // different type, and the message names the field. A layout change that drops a view
        // therefore fails here at bind time rather than later when the field is used.
        target.tvHeard = Utils.findRequiredViewAsType(source, R.id.tv_heard, "field 'tvHeard'", TextView.class);
        target.tvHysj = Utils.findRequiredViewAsType(source, R.id.tv_hysj, "field 'tvHysj'", EditText.class);
        target.spHydd = Utils.findRequiredViewAsType(source, R.id.sp_hydd, "field 'spHydd'", Spinner.class);
        target.tvHynr = Utils.findRequiredViewAsType(source, R.id.tv_hynr, "field 'tvHynr'", EditText.class);
        target.tvZcr = Utils.findRequiredViewAsType(source, R.id.tv_zcr, "field 'tvZcr'", EditText.class);
        target.tvYjrs = Utils.findRequiredViewAsType(source, R.id.tv_yjrs, "field 'tvYjrs'", EditText.class);
        target.tvYhld = Utils.findRequiredViewAsType(source, R.id.tv_yhld, "field 'tvYhld'", EditText.class);
        target.tvCbdw = Utils.findRequiredViewAsType(source, R.id.tv_cbdw, "field 'tvCbdw'", EditText.class);
        target.tvLxr = Utils.findRequiredViewAsType(source, R.id.tv_lxr, "field 'tvLxr'", EditText.class);
        target.tvLxdh = Utils.findRequiredViewAsType(source, R.id.tv_lxdh, "field 'tvLxdh'", EditText.class);
        target.tvBzxx = Utils.findRequiredViewAsType(source, R.id.tv_bzxx, "field 'tvBzxx'", EditText.class);
        target.tablelayout = Utils.findRequiredViewAsType(source, R.id.tablelayout, "field 'tablelayout'", TableLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", NestedScrollView.class);
        target.btnadd = Utils.findRequiredViewAsType(source, R.id.btnadd, "field 'btnadd'", Button.class);
        target.selectyhld = Utils.findRequiredViewAsType(source, R.id.selectyhld, "field 'selectyhld'", ImageButton.class);
        target.tvCxr = Utils.findRequiredViewAsType(source, R.id.tv_cxr, "field 'tvCxr'", EditText.class);
        target.selectcxr = Utils.findRequiredViewAsType(source, R.id.selectcxr, "field 'selectcxr'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateZYHYFragment target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binding no longer keeps the fragment alive, and
        // it marks the binding as cleared for the check above.
        this.target = null;

        // Sets to null exactly the fields the constructor assigned, in the same order.
        target.tvHeard = null;
        target.tvHysj = null;
        target.spHydd = null;
        target.tvHynr = null;
        target.tvZcr = null;
        target.tvYjrs = null;
        target.tvYhld = null;
        target.tvCbdw = null;
        target.tvLxr = null;
        target.tvLxdh = null;
        target.tvBzxx = null;
        target.tablelayout = null;
        target.content = null;
        target.btnadd = null;
        target.selectyhld = null;
        target.tvCxr = null;
        target.selectcxr = null;
    }
}
