// Stand-in for ExpansionPanel's com.github.florent37.expansionpanel.ExpansionHeader (not served here):
// a tap toggles its ExpansionLayout, set with setExpansionLayout or else the first ExpansionLayout
// that follows the header in its parent (no custom attribute).
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {
    private ExpansionLayout expansionLayout;

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpansionLayout layout = getExpansionLayout();
                if (layout != null) {
                    layout.toggle(true);
                }
            }
        });
    }

    public void setExpansionLayout(ExpansionLayout expansionLayout) {
        this.expansionLayout = expansionLayout;
    }

    private ExpansionLayout getExpansionLayout() {
        if (expansionLayout == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof ExpansionLayout) {
                    return (ExpansionLayout) parent.getChildAt(i);
                }
            }
        }
        return expansionLayout;
    }
}
