/*
 * GridView that, after setExpanded(true), measures with the largest AT_MOST height so every row is
 * laid out, then pins its layout height to that size; unexpanded it measures as usual.
 */
package com.garvira.user.kaamwalibais.CallingClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, when expanded, measures to the full height of its rows, so it can sit in a ScrollView.
 */
public class CallLayoutNonScrollableGridView extends GridView {

    boolean expanded = false;

    public CallLayoutNonScrollableGridView(Context context) {
        super(context);
    }

    public CallLayoutNonScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLayoutNonScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // requestLayout makes onMeasure run again so the new mode takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // MEASURED_SIZE_MASK is the largest size a measure spec can hold, so AT_MOST with it
            // lets the grid grow as tall as all its rows.
            int fullHeight = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, fullHeight);
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
