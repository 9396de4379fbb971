/*
 * Shows a month of sleep as a histogram with hour scale labels, and pops a 90 dp tip over a bar
 * the user selects. When a bar is selected in HealthHistogramView, it calls back into this view.
 * The view then replaces any shown tip with a new MonthSleepReportTipView, placed at the margins
 * the histogram reports, and restarts a 20 s main-thread timer that removes the tip.
 * updateHealthData first pushes the month's data into the histogram and then reads its maximum
 * back to label the axis.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.bean.DaySleepData;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.List;

public class MonthSleepReportView extends ConstraintLayout {

    private static final String TAG = "MonthSleepReportView";
    private static final int HANDLE_DISMISS = 1;

    private HealthHistogramView healthHistogramView;
    private TextView tvDayLast;
    private TextView tvMaxHour;
    private TextView tvMiddleHour;
    private ConstraintLayout clViewArea;

    public MonthSleepReportView(Context context) {
        this(context, null);
    }

    public MonthSleepReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_layout_month_sleep_report,this);
        healthHistogramView = (HealthHistogramView) findViewById(R.id.healthHistogramView);
        tvDayLast = (TextView) findViewById(R.id.tvDayLast);
        tvMaxHour = (TextView) findViewById(R.id.tvMaxHour);
        tvMiddleHour = (TextView) findViewById(R.id.tvMiddleHour);

        clViewArea  = (ConstraintLayout) findViewById(R.id.clViewArea);

        // Each selection drops any pending dismiss message before queueing a new one, so the tip
        // disappears 20 s after the latest selection rather than the first.
        healthHistogramView.setISelectHealthData(((totalSleepMinute,startMinute, endMinute, middleMinute, marginLeft, marginTop, circleMargin) -> {
            LogUtil.d(TAG,"marginLeft:"+marginLeft + " circleMargin:"+circleMargin);
            showSelectTip(totalSleepMinute,startMinute,endMinute,middleMinute, marginLeft, marginTop, circleMargin);
            mainHandler.removeMessages(HANDLE_DISMISS);
            mainHandler.sendEmptyMessageDelayed(HANDLE_DISMISS, DLG_DISMISS_TIME);

        }));
    }


    private void showSelectTip(int totalSleepMinute, int startMinute, int endMinute, int middleMinute, float marginLeft, float marginTop, float circleMargin){
        // Clearing first keeps at most one tip in clViewArea. The tip is anchored to the
        // histogram's top-left corner and offset by the margins the histogram passes, truncated to
        // whole pixels.
        hideSelectDlg();
        MonthSleepReportTipView sleepTipView = new MonthSleepReportTipView(getContext());
        LayoutParams layoutParams = new LayoutParams(ConvertUtils.dip2px(getContext(),90),ConvertUtils.dip2px(getContext(),90));
        layoutParams.topToTop = healthHistogramView.getId();
        layoutParams.leftToLeft = healthHistogramView.getId();
        layoutParams.leftMargin = (int)marginLeft;
        layoutParams.topMargin = (int)marginTop;
        sleepTipView.setLayoutParams(layoutParams);
        sleepTipView.updateData(totalSleepMinute,initMinute(startMinute),initMinute(endMinute),initMinute(middleMinute), circleMargin);
        clViewArea.addView(sleepTipView);
    }

    /**
     * Formats a minute count as zero-padded hours and minutes: 75 gives "01h15m" and 605 gives
     * "10h05m". Hours are not wrapped at 24, so 1500 gives "25h00m".
     */
    private String initMinute(int min) {
        StringBuilder sb = new StringBuilder();
        int hour = min / 60;
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
        } else {
            sb.append(hour);
        }
        sb.append("h");

        int minute = min % 60;
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
        } else {
            sb.append(minute);
        }
        sb.append("m");
        return sb.toString();
    }


    public void updateHealthData(List<DaySleepData> daySleepDatas,int monthDay){
        // The maximum is read from the histogram only after it has been given the new data. The
        // hour is truncated: 450 minutes gives 7, so the labels read 7 and 3.5.
        healthHistogramView.updateMinuteData(daySleepDatas, monthDay);
        int maxSleepMinute = healthHistogramView.getMaxSleepMinute();
        int maxHour = maxSleepMinute/60;

        String strMaxHour = String.valueOf(maxHour);
        // The label is half of the truncated hours: an even hour count gives an integer, 8 gives
        // "4". An odd count gives the half as a float, 7 gives "3.5".
        String strMidHour = maxHour%2==0? String.valueOf(maxHour/2):String.valueOf(maxHour/2f);

        tvMaxHour.setText(getContext().getString(R.string.aid_hour,strMaxHour));
        tvMiddleHour.setText(getContext().getString(R.string.aid_hour,strMidHour));
        tvDayLast.setText(getContext().getString(R.string.aid_day_of_month,monthDay));
    }

    /**
     * Removes tip views from clViewArea and then resets the histogram's click state. It runs both
     * before a new tip is shown and when the dismiss timer fires.
     */
    private void hideSelectDlg() {
        for (int i = 0; i < clViewArea.getChildCount(); i++) {
            View tmpView = clViewArea.getChildAt(i);

            if (tmpView instanceof MonthSleepReportTipView) {
                clViewArea.removeView(tmpView);
            }
        }
        healthHistogramView.clearClickView();
    }

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread, where views may be
     * removed. Field initializers run before the constructor body, so this handler exists before
     * initView registers the listener that uses it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_DISMISS:
                    //点击之后20s就消失
                    hideSelectDlg();
                    break;
            }
        }
    };

    /**
     * Delay in milliseconds before a shown tip is removed.
     */
    private static final long DLG_DISMISS_TIME = 20 * 1000;
}
