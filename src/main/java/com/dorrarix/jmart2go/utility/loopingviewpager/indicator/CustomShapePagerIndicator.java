/*
 * Stacks two layers in this FrameLayout: the row of unselected dots, added when the indicator is
 * built, and the highlighter, added after it on every rebuild so that it draws above the row. Both
 * delegates must be set before updateIndicatorCount, which calls them.
 */
package com.dorrarix.jmart2go.utility.loopingviewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

/**
 * A row of unselected dots with one highlighted dot drawn over it. The dots come from the two
 * view delegates.
 */
public class CustomShapePagerIndicator extends FrameLayout {

    public LinearLayout llUnselectedIndicators;
    public View selectedIndicator;
    /**
     * Each delegate builds one view for the parent it is given and returns it without adding it,
     * because the indicator adds the view itself.
     */
    private Function1<FrameLayout, View> highlighterViewDelegate;
    private Function1<LinearLayout, View> unselectedViewDelegate;

    public CustomShapePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        llUnselectedIndicators = new LinearLayout(context);
        addView(llUnselectedIndicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHighlighterViewDelegate(Function1<FrameLayout, View> delegate) {
        this.highlighterViewDelegate = delegate;
    }

    public void setUnselectedViewDelegate(Function1<LinearLayout, View> delegate) {
        this.unselectedViewDelegate = delegate;
    }

    /**
     * Rebuilds count unselected dots, one dot width apart, and the highlighted dot over the first.
     */
    public void updateIndicatorCount(int count) {
        // Clearing both layers first lets repeated calls replace the dots instead of adding more.
        llUnselectedIndicators.removeAllViews();
        removeView(selectedIndicator);
        selectedIndicator = null;
        for (int i = 0; i < count; i++) {
            View dot = unselectedViewDelegate.invoke(llUnselectedIndicators);
            // The dots have a gap of one dot width between them. For example, 10 px dots start at
            // 0, 20 and 40. The first dot keeps its own margin.
            if (i > 0 && dot.getLayoutParams() instanceof MarginLayoutParams) {
                ((MarginLayoutParams) dot.getLayoutParams()).leftMargin = dot.getLayoutParams().width;
            }
            llUnselectedIndicators.addView(dot);
        }
        // The highlighter is built even when count is 0. It is added last so that it lies on top
        // of the row.
        selectedIndicator = highlighterViewDelegate.invoke(this);
        addView(selectedIndicator);
    }
}
