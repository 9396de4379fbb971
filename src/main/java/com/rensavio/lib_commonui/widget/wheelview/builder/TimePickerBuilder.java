package com.rensavio.lib_commonui.widget.wheelview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.rensavio.lib_commonui.widget.wheelview.view.TimePickerView;

import java.util.Calendar;

/**
 * Collects the settings of a TimePickerView; build() makes it.
 */
public class TimePickerBuilder {
    private final TimePickerView.Options mOptions = new TimePickerView.Options();

    public TimePickerBuilder(Context context, TimePickerView.OnTimeSelectListener listener) {
        mOptions.context = context;
        mOptions.timeSelectListener = listener;
    }

    /**
     * @param res layout holding WheelViews with the ids year, month, day, hour, min and second
     */
    public TimePickerBuilder setLayoutRes(int res, TimePickerView.CustomListener customListener) {
        mOptions.layoutRes = res;
        mOptions.customListener = customListener;
        return this;
    }

    /**
     * @param type which of year, month, day, hour, minute and second are shown
     */
    public TimePickerBuilder setType(boolean[] type) {
        mOptions.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins,
                                      String seconds) {
        mOptions.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        mOptions.dividerColor = dividerColor;
        return this;
    }

    /**
     * @param textSize text size of the selected row, in sp
     */
    public TimePickerBuilder setContentTextSize(int textSize) {
        mOptions.textSizeCenter = textSize;
        return this;
    }

    /**
     * @param textSize text size of the outermost rows, in sp
     */
    public TimePickerBuilder setTextSizeOut(int textSize) {
        mOptions.textSizeOut = textSize;
        return this;
    }

    public TimePickerBuilder isAlphaGradient(boolean alphaGradient) {
        mOptions.alphaGradient = alphaGradient;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        mOptions.textColorCenter = textColorCenter;
        return this;
    }

    /**
     * The first selection; the range still applies to it.
     */
    public TimePickerBuilder setDate(Calendar date) {
        mOptions.date = date;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mOptions.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        mOptions.itemVisibleCount = count;
        return this;
    }

    /**
     * The dates that can be chosen, both days included.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mOptions.startDate = startDate;
        mOptions.endDate = endDate;
        return this;
    }

    /**
     * The view the picker is shown in.
     */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        mOptions.decorView = decorView;
        return this;
    }

    /**
     * Colour of the area around the picker.
     */
    public TimePickerBuilder setOutSideColor(int outSideColor) {
        mOptions.outSideColor = outSideColor;
        return this;
    }

    /**
     * Where the picker sits in the decor view.
     */
    public TimePickerBuilder setGravity(int gravity) {
        mOptions.gravity = gravity;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOptions.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setBgColor(int bgColor) {
        mOptions.bgColor = bgColor;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(TimePickerView.OnTimeSelectChangeListener listener) {
        mOptions.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
