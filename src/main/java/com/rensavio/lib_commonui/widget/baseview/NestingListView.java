/*
 * A ListView that measures to the full height of all its items instead of scrolling, for use
 * inside a scrolling parent.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NestingListView extends ListView {

    public NestingListView(Context context) {
        super(context);
    }

    public NestingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is replaced by AT_MOST with the largest size a MeasureSpec holds
        // (Integer.MAX_VALUE / 4). The list then sums its item heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4,
                MeasureSpec.AT_MOST));
    }
}
