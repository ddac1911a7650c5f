/*
 * Fills DocJbDealtFragment's view fields from the inflated layout and sets them back to null on
 * unbind, so the fields are usable only between construction and unbind. A second unbind throws
 * IllegalStateException, because the target reference is cleared first.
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
 * Same bindings as DocDealtFragment's without jcLayout, so this layout need not contain R.id.ll_jc;
 * the other six views are required.
 */
public class DocJbDealtFragment_ViewBinding implements Unbinder {
    private DocJbDealtFragment target;

    public DocJbDealtFragment_ViewBinding(DocJbDealtFragment target, View source) {
        this.target = target;

        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.spinneryj = Utils.findRequiredViewAsType(source, R.id.spinneryj, "field 'spinneryj'", Spinner.class);
        target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.viewgroup, "field 'linearLayout'", LinearLayout.class);
        // rg and gk take the same ids (R.id.rg, R.id.rdgk) that DocDealtFragment binds to
        // standardRadioGroup and publicityRadioGroup.
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
        target.gk = Utils.findRequiredViewAsType(source, R.id.rdgk, "field 'gk'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        DocJbDealtFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinner = null;
        target.spinneryj = null;
        target.edtContent = null;
        target.linearLayout = null;
        target.rg = null;
        target.gk = null;
    }
}
