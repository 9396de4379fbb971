/*
 * Linear layout manager that refuses horizontal scrolling until setScrollEnabled(true) is called,
 * which stops swiping between CalendarView's month pages.
 */
package com.rensavio.lib_commonui.widget.calendar;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearManager extends LinearLayoutManager {
    private boolean isScrollEnabled = false;

    public CustomLinearManager(Context context) {
        super(context);
    }

    public CustomLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * Both the flag and a horizontal orientation are needed; a vertical manager returns false
     * either way.
     */
    @Override
    public boolean canScrollHorizontally() {
        //并且原本是可以滚动的时候
        return isScrollEnabled && super.canScrollHorizontally();
    }


}
