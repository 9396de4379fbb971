/*
 * LinearLayout container whose constructors all chain into the four-argument one, which stores the
 * context and calls initView.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * description: CustomWheelPicker
 */
public class CustomWheelPicker extends LinearLayout {
    private Context context;

    public CustomWheelPicker(Context context) {
        this(context, null);
    }

    public CustomWheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each shorter constructor ends here, passing null attributes and 0 for any default style
     * value it was not given.
     */
    public CustomWheelPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context ;

        initView();
    }

    private void initView() {
    }
}
