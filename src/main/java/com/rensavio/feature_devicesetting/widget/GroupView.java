/*
 * Lays out its children in one vertical column; the one-argument constructor delegates to the
 * two-argument one, so both set VERTICAL orientation.
 */
package com.rensavio.feature_devicesetting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GroupView extends LinearLayout {

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }


    private void initView() {
        setOrientation(VERTICAL);
    }
}
