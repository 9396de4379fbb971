/*
 * A GridView that lays out every row at full height instead of scrolling, so it can sit inside a
 * scrolling parent.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NestingGridView extends GridView {

    public NestingGridView(Context context) {
        super(context);
    }

    public NestingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestingGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE / 4 is the largest size a MeasureSpec can hold in its 30 size bits.
     * AT_MOST with that bound lets the grid measure all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新计算控件的高、宽
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4,
                MeasureSpec.AT_MOST));

    }


}
