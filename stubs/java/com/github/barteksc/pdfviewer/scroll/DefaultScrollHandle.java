// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle (its
// pdfium core is native code that can't run here): a label showing the current page number.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultScrollHandle extends RelativeLayout {

    private final TextView textView;

    public DefaultScrollHandle(Context context) {
        super(context);
        textView = new TextView(context);
        addView(textView);
    }

    public void setupLayout(PDFView pdfView) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        pdfView.addView(this, params);
    }

    /** pageNum counts from 1. */
    public void setPageNum(int pageNum) {
        textView.setText(String.valueOf(pageNum));
    }
}
