/*
 * Shows a sleep posture breakdown as a three-part circular percentage, plus the sleep duration in
 * hours and minutes, all set through one call to setSleepData.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.widget.baseview.CirclePercentView;

/**
 * 自定义睡姿控件，用于显示睡姿占比。
 */
public class SleepPostureView extends ConstraintLayout {

    private CirclePercentView circlePercentView;
    private TextView tvSleepHour;
    private TextView tvSleepMinute;

    public SleepPostureView(Context context) {
        this(context,null);
    }

    public SleepPostureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_sleep_posture,this);
        circlePercentView = findViewById(R.id.circlePercent);
        tvSleepHour = findViewById(R.id.tvSleepHour);
        tvSleepMinute = findViewById(R.id.tvSleepMinute);

    }

    /**
     * The three shares must be fractions summing to 1 within 0.01. Shares of 0.5, 0.3 and 0.2 are
     * shown. Shares of 0.5, 0.3 and 0.1 sum to 0.9, so the call returns early and leaves both the
     * ring and the duration text unchanged.
     */
    public void setSleepData(int sleepHour, int sleepMinute, float supinuePercent, float sideLiePercent, float badPercent){
        float sum = supinuePercent+sideLiePercent+badPercent;
        if(Math.abs(1.0f - sum)>0.01f) return;
        circlePercentView.setPercentages(supinuePercent,sideLiePercent,badPercent);

        tvSleepHour.setText(String.valueOf(sleepHour));
        tvSleepMinute.setText(String.valueOf(sleepMinute));

    }
}
