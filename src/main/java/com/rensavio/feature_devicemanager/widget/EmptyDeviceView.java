/*
 * A LinearLayout that inflates R.layout.empry_device into itself. The shorter constructors chain
 * to the three-argument one with null attributes and -1 as the default style, so every path runs
 * initView.
 */
package com.rensavio.feature_devicemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rensavio.feature_devicemanager.R;

public class EmptyDeviceView extends LinearLayout {

    public EmptyDeviceView(Context context) {
        this(context, null);
    }

    public EmptyDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmptyDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.empry_device, this);
    }
}
