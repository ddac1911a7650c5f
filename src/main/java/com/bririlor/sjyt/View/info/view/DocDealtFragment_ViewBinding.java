/*
 * Fills DocDealtFragment's view fields from the inflated layout when constructed and sets them
 * back to null on unbind, so those fields are valid only between the two calls. unbind works once:
 * it nulls its own target before clearing the fields, and any later call throws
 * IllegalStateException.
 */
package com.bririlor.sjyt.View.info.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

/**
 * Binds DocDealtFragment's seven views; linearLayout comes from R.id.viewgroup and jcLayout from
 * R.id.ll_jc. Every view is required, so the layout must contain all of them with matching types.
 */
public class DocDealtFragment_ViewBinding implements Unbinder {
    private DocDealtFragment target;

    public DocDealtFragment_ViewBinding(DocDealtFragment target, View source) {
        this.target = target;

        // Each lookup takes the id, a field description used in the failure message, and the class
        // the view is cast to.
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.spinneryj = Utils.findRequiredViewAsType(source, R.id.spinneryj, "field 'spinneryj'", Spinner.class);
        target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.viewgroup, "field 'linearLayout'", LinearLayout.class);
        // The field names do not follow the ids: standardRadioGroup comes from R.id.rg and
        // publicityRadioGroup from R.id.rdgk.
        target.standardRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'standardRadioGroup'", RadioGroup.class);
        target.publicityRadioGroup = Utils.findRequiredViewAsType(source, R.id.rdgk, "field 'publicityRadioGroup'", RadioGroup.class);
        target.jcLayout = Utils.findRequiredViewAsType(source, R.id.ll_jc, "field 'jcLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DocDealtFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinner = null;
        target.spinneryj = null;
        target.edtContent = null;
        target.linearLayout = null;
        target.standardRadioGroup = null;
        target.publicityRadioGroup = null;
        target.jcLayout = null;
    }
}
