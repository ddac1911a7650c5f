/*
 * Connects PDFFragment's four @BindView fields to views in the inflated layout, and clears them on
 * unbind. Each lookup is required and type-checked by ButterKnife's Utils, using the field name as
 * its description. unbind may run only once per binding.
 */
package com.bririlor.sjyt.View.info.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnykov.fab.FloatingActionButton;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Widget.PdfView;

public class PDFFragment_ViewBinding implements Unbinder {
    private PDFFragment target;

    public PDFFragment_ViewBinding(PDFFragment target, View source) {
        this.target = target;

        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PdfView.class);
        target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.tvPdf = Utils.findRequiredViewAsType(source, R.id.tv_pdf, "field 'tvPdf'", TextView.class);
    }

    @Override
    public void unbind() {
        PDFFragment target = this.target;
        // Clearing target first makes any later unbind call throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pdfView = null;
        target.tvPage = null;
        target.fab = null;
        target.tvPdf = null;
    }
}
