package com.bririlor.sjyt.Widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * 正文 PDF 显示控件
 */
public class PdfView extends PDFView {

    public PdfView(Context context, AttributeSet set) {
        super(context, set);
    }
}
