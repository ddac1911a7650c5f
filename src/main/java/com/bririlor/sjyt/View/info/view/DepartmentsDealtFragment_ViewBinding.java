/*
 * Connects DepartmentsDealtFragment's edtContent and ckSfxs to the views in source, failing when
 * either is absent or has another type. unbind clears them and nulls its own target first, so a
 * second unbind throws IllegalStateException.
 */
package com.bririlor.sjyt.View.info.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class DepartmentsDealtFragment_ViewBinding implements Unbinder {
    private DepartmentsDealtFragment target;

    public DepartmentsDealtFragment_ViewBinding(DepartmentsDealtFragment target, View source) {
        this.target = target;

        target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
        target.ckSfxs = Utils.findRequiredViewAsType(source, R.id.ck_sfxs, "field 'ckSfxs'", CheckBox.class);
    }

    @Override
    public void unbind() {
        DepartmentsDealtFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtContent = null;
        target.ckSfxs = null;
    }
}
