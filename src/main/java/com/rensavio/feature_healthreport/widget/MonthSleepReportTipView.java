/*
 * Shows the tip card for a selected day: the day-of-month text, three preformatted strings, and a
 * 6dp circle along the card's bottom edge. Each updateData call replaces the circle's layout
 * params. A new horizontal position is then derived from the sign of circleMargin.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_util.ConvertUtils;

public class MonthSleepReportTipView extends ConstraintLayout {

    private TextView tvUpdateData, tvDeep, tvLight, tvFastMove;
    private View circleView;

    public MonthSleepReportTipView(Context context) {
        this(context, null);
    }

    public MonthSleepReportTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_sleep_month_tip, this);
        tvUpdateData = findViewById(R.id.tvUpdateData);
        tvDeep = findViewById(R.id.tvDeep);
        tvLight = findViewById(R.id.tvLight);
        tvFastMove = findViewById(R.id.tvFastMove);
        circleView = findViewById(R.id.circleView);
    }

    /**
     * 根据数值来更新view
     *
     * @param updateDay
     * @param deepString
     * @param lightString
     * @param fastMoveString
     * @param circleMargin
     */
    public void updateData(int updateDay, String deepString, String lightString, String fastMoveString, float circleMargin) {
        tvUpdateData.setText(getContext().getString(R.string.aid_day_of_month, updateDay));
        tvDeep.setText(deepString);
        tvLight.setText(lightString);
        tvFastMove.setText(fastMoveString);

        LayoutParams layoutParams = new LayoutParams(ConvertUtils.dip2px(getContext(), 6), ConvertUtils.dip2px(getContext(), 6));
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        // Exactly 0 centres the circle. A positive value is a margin from the start, and a
        // negative value is a margin from the end, using its absolute value truncated to an int.
        // For example, -20.7 gives a 20px right margin.
        if (circleMargin == 0) {
            layoutParams.startToStart = LayoutParams.PARENT_ID;
            layoutParams.endToEnd = LayoutParams.PARENT_ID;
        } else if (circleMargin > 0) {
            layoutParams.startToStart = LayoutParams.PARENT_ID;
            layoutParams.leftMargin = (int) circleMargin;
        } else {
            layoutParams.endToEnd = LayoutParams.PARENT_ID;
            layoutParams.rightMargin = (int) Math.abs(circleMargin);
        }

        circleView.setLayoutParams(layoutParams);

    }
}
