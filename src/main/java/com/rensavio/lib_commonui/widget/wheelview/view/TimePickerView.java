package com.rensavio.lib_commonui.widget.wheelview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rensavio.lib_commonui.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker shown inside a given view. It inflates the layout from the builder and
 * drives the WheelViews found in it under the ids year, month, day, hour, min and second; the
 * type flags choose which of them are shown. The range bounds the date (year, month, day); hour,
 * minute and second always run over the whole day.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        /**
         * @param v the view returnData was called for, may be null
         */
        void onTimeSelect(Date date, View v);
    }

    public interface CustomListener {
        /**
         * Called once with the inflated layout, to bind the caller's own views in it.
         */
        void customLayout(View v);
    }

    public interface OnTimeSelectChangeListener {
        void onTimeSelectChanged(Date date);
    }

    /**
     * What TimePickerBuilder collects; sizes are in sp.
     */
    public static class Options {
        public Context context;
        public OnTimeSelectListener timeSelectListener;
        public OnTimeSelectChangeListener timeSelectChangeListener;
        public int layoutRes;
        public CustomListener customListener;
        public boolean[] type = new boolean[]{true, true, true, true, true, true};
        public String[] labels = new String[]{"", "", "", "", "", ""};
        public int dividerColor = 0xFFD5D5D5;
        public int textSizeCenter = 18;
        public int textSizeOut = 18;
        public boolean alphaGradient;
        public int textColorCenter = 0xFF2A2A2A;
        public Calendar date;
        public float lineSpacingMultiplier = 1.6f;
        public int itemVisibleCount = 7;
        public Calendar startDate;
        public Calendar endDate;
        public ViewGroup decorView;
        public int outSideColor;
        public int gravity = Gravity.BOTTOM;
        public boolean outSideCancelable = true;
        public int bgColor = 0xFFFFFFFF;
    }

    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;

    private final Options mOptions;
    private final FrameLayout mRootView;
    private final WheelView[] mWheels = new WheelView[WHEEL_IDS.length];
    private final Calendar mCalendar = Calendar.getInstance();

    public TimePickerView(Options options) {
        mOptions = options;
        Context context = options.context;
        mRootView = new FrameLayout(context);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(options.outSideColor);
        if (options.outSideCancelable) {
            mRootView.setOnClickListener(v -> dismiss());
        }
        View content = LayoutInflater.from(context).inflate(options.layoutRes, mRootView, false);
        content.setBackgroundColor(options.bgColor);
        // Keeps taps on the picker itself from counting as outside.
        content.setClickable(true);
        mRootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, options.gravity));
        if (options.customListener != null) {
            options.customListener.customLayout(content);
        }

        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < WHEEL_IDS.length; i++) {
            WheelView wheel = content.findViewById(WHEEL_IDS[i]);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheel.setLabel(options.labels[i]);
            wheel.setTextSize(options.textSizeCenter * scaledDensity, options.textSizeOut * scaledDensity);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setDividerColor(options.dividerColor);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setItemVisibleCount(options.itemVisibleCount);
            wheel.setAlphaGradient(options.alphaGradient);
            wheel.setOnValueSelectedListener(value -> onWheelSelected());
            mWheels[i] = wheel;
        }
        if (options.date != null) {
            mCalendar.setTimeInMillis(options.date.getTimeInMillis());
        }
        updateWheels();
    }

    /**
     * Reads the wheels into the selection, fits it into the range again and reports it.
     */
    private void onWheelSelected() {
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, mWheels[YEAR].getValue());
        mCalendar.set(Calendar.MONTH, mWheels[MONTH].getValue() - 1);
        // The day is fitted to the month in updateWheels.
        mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(mWheels[DAY].getValue(),
                mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mCalendar.set(Calendar.HOUR_OF_DAY, mWheels[HOUR].getValue());
        mCalendar.set(Calendar.MINUTE, mWheels[MINUTE].getValue());
        mCalendar.set(Calendar.SECOND, mWheels[SECOND].getValue());
        updateWheels();
        if (mOptions.timeSelectChangeListener != null) {
            mOptions.timeSelectChangeListener.onTimeSelectChanged(mCalendar.getTime());
        }
    }

    /**
     * Fits the selected date into the range and gives each wheel the values allowed with it: the
     * months of the first and last year and the days of the first and last month are cut to the
     * range.
     */
    private void updateWheels() {
        Calendar start = mOptions.startDate;
        Calendar end = mOptions.endDate;
        int startYear = start.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);
        int startMonth = start.get(Calendar.MONTH) + 1;
        int endMonth = end.get(Calendar.MONTH) + 1;

        int year = Math.max(startYear, Math.min(mCalendar.get(Calendar.YEAR), endYear));
        int minMonth = year == startYear ? startMonth : 1;
        int maxMonth = year == endYear ? endMonth : 12;
        int month = Math.max(minMonth, Math.min(mCalendar.get(Calendar.MONTH) + 1, maxMonth));
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month - 1);
        int minDay = year == startYear && month == startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            maxDay = Math.min(maxDay, end.get(Calendar.DAY_OF_MONTH));
        }
        day = Math.max(minDay, Math.min(day, maxDay));
        mCalendar.set(Calendar.DAY_OF_MONTH, day);

        mWheels[YEAR].setRange(startYear, endYear, year);
        mWheels[MONTH].setRange(minMonth, maxMonth, month);
        mWheels[DAY].setRange(minDay, maxDay, day);
        mWheels[HOUR].setRange(0, 23, mCalendar.get(Calendar.HOUR_OF_DAY));
        mWheels[MINUTE].setRange(0, 59, mCalendar.get(Calendar.MINUTE));
        mWheels[SECOND].setRange(0, 59, mCalendar.get(Calendar.SECOND));
    }

    /**
     * Adds the picker to the decor view from the builder.
     */
    public void show() {
        if (mRootView.getParent() == null) {
            mOptions.decorView.addView(mRootView);
            mRootView.requestFocus();
        }
    }

    public void dismiss() {
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    /**
     * Whether the back key closes the picker while it has focus.
     */
    public void setKeyBackCancelable(boolean cancelable) {
        mRootView.setFocusable(cancelable);
        mRootView.setFocusableInTouchMode(cancelable);
        mRootView.setOnKeyListener(cancelable ? (v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return false;
        } : null);
    }

    /**
     * Hands the current selection to the OnTimeSelectListener, e.g. from a confirm button bound
     * in the CustomListener.
     */
    public void returnData(View v) {
        mOptions.timeSelectListener.onTimeSelect(mCalendar.getTime(), v);
    }
}
