// Stand-in for ExpansionPanel's com.github.florent37.expansionpanel.ExpansionLayout (not served here):
// a container whose content (its child) shows when expanded and is gone when collapsed; it starts
// collapsed. An animated expand fades the content in.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpansionLayout extends FrameLayout {
    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand(boolean animated) {
        setExpanded(true, animated);
    }

    public void collapse(boolean animated) {
        setExpanded(false, animated);
    }

    public void toggle(boolean animated) {
        setExpanded(!expanded, animated);
    }

    private void setExpanded(boolean expand, boolean animated) {
        if (expanded == expand) {
            return;
        }
        expanded = expand;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            // Fades the children in over 300 ms and hides them at once on collapse, whereas the
            // library animates the layout's height both ways.
            child.setAlpha(expand && animated ? 0f : 1f);
            child.setVisibility(expand ? VISIBLE : GONE);
            if (expand && animated) {
                child.animate().alpha(1f).setDuration(300);
            }
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onExpansionChanged(this, expand);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(expanded ? VISIBLE : GONE);
    }
}
