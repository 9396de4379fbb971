package com.rensavio.lib_commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * The wheel of DataPickerDlg (layout dlg_data_picker); everything it does comes from WheelPicker.
 */
public class MyWheelPicker extends WheelPicker {

    public MyWheelPicker(Context context) {
        super(context);
    }

    public MyWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
