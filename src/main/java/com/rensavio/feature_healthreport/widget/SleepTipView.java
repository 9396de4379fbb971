/*
 * Shows up to four sleep-advice texts and four metrics, each as a number plus a RingView fill. The
 * constructor inflates view_sleep_suggest into this layout and looks up every child once, so
 * setSuggest and setData only write to the cached views.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.widget.baseview.RingView;
import com.rensavio.lib_util.LogUtil;

public class SleepTipView extends ConstraintLayout {
    private static final String TAG = SleepTipView.class.getSimpleName();
    private TextView tvSleepTip1;
    private TextView tvSleepTip2;
    private TextView tvSleepTip3;
    private TextView tvSleepTip4;

    private TextView tvPeriodActualValue;
    private TextView tvWakeActualValue;
    private TextView tvRadioActualValue;
    private TextView tvFastMoveActualValue;
    private TextView tvFastMoveActualMinute;

    private RingView rvPeriod;
    private RingView rvWake;
    private RingView rvRadio;
    private RingView rvFastMove;

    public SleepTipView(Context context) {
        this(context, null);
    }

    public SleepTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_sleep_suggest, this);

        tvSleepTip1 = findViewById(R.id.tvSleepTip1);
        tvSleepTip2 = findViewById(R.id.tvSleepTip2);
        tvSleepTip3 = findViewById(R.id.tvSleepTip3);
        tvSleepTip4 = findViewById(R.id.tvSleepTip4);
        tvPeriodActualValue = findViewById(R.id.tvPeriodActualValue);
        tvWakeActualValue = findViewById(R.id.tvWakeValue);
        tvRadioActualValue = findViewById(R.id.tvRatioActualValue);
        tvFastMoveActualValue = findViewById(R.id.tvFastMoveActualValue);
        tvFastMoveActualMinute = findViewById(R.id.tvFastMoveActualMinute);

        rvPeriod = findViewById(R.id.rvSleepPeriod);
        rvWake = findViewById(R.id.rvWakeTime);
        rvRadio = findViewById(R.id.rvSleepRatio);
        rvFastMove = findViewById(R.id.rvFastMove);

    }

    /**
     * Null or empty input leaves every tip as it was. Tips are filled in order: entries beyond
     * four are dropped, and with fewer entries the later views keep their old text.
     */
    public void setSuggest(String[] suggest) {
        if (suggest == null || suggest.length == 0) {
            return;
        }
        TextView[] textViews = new TextView[]{tvSleepTip1, tvSleepTip2, tvSleepTip3, tvSleepTip4};
        for (int i = 0; i < suggest.length && i < textViews.length; i++) {
            textViews[i].setText(suggest[i]);
        }
    }

    /**
     * Each ring's fill is the value over a fixed target, capped at 1: 5 for period, 30 for wake
     * time, 85 for ratio, and 2 hours for fast movement. Only the upper end is capped, so a
     * negative value gives a negative fill. Example: a period of 3 gives 0.6.
     */
    public void setData(int actualPeriod, int actualWakeTime, int radio, int fastMoveHour, int fastMoveMinute) {
        tvWakeActualValue.setText(String.valueOf(actualWakeTime));
        tvPeriodActualValue.setText(String.valueOf(actualPeriod));
        tvRadioActualValue.setText(String.valueOf(radio));
        tvFastMoveActualValue.setText(String.valueOf(fastMoveHour));
        tvFastMoveActualMinute.setText(String.valueOf(fastMoveMinute));
        float actualPeriodPercent = actualPeriod >= 5 ? 1 : actualPeriod * 1.0f / 5;
        LogUtil.d(TAG, "");
        rvPeriod.setPercent(actualPeriodPercent);
        float wakePercent = actualWakeTime >= 30 ? 1 : actualWakeTime * 1.0f / 30;
        rvWake.setPercent(wakePercent);
        float radioPercent = radio >= 85 ? 1 : radio * 1.0f / 85;
        rvRadio.setPercent(radioPercent);
        // Hours and minutes combine into fractional hours: 1h30m becomes 1.5, giving 0.75, while
        // 2h10m reaches the cap of 1.
        float fastMove = (fastMoveHour + fastMoveMinute * 1.0f / 60);
        float fastMovePercent = fastMove >= 2 ? 1 : (fastMove) / 2;
        rvFastMove.setPercent(fastMovePercent);
    }
}
