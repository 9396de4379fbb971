/*
 * Bar-chart panel for health values that wraps an AidHistogramView, three y-axis labels, and a
 * time axis showing either start and end clock times or a month's day count. XML attributes set
 * the starting top value and health type. updateData raises the top value to fit the data,
 * rewrites the axis labels, switches between the day and month axis, and forwards the beans to the
 * histogram. When the histogram reports a selected bar, showSelectTip places a floating tip above
 * it at the reported x offset, with the value shown in the unit for the current health type.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.lib_commonui.bean.AidHealthViewBean;
import com.rensavio.lib_commonui.bean.enums.HealthTypeEnum;
import com.rensavio.lib_commonui.widget.healthview.AidHealthTipView;
import com.rensavio.lib_commonui.widget.healthview.AidHistogramView;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

/**
 * @Description 柱状图
 */
public class AidHealthColumnView extends ConstraintLayout {
    private static final String TAG = AidHealthColumnView.class.getSimpleName();

    private TextView tvValueTip1, tvValueTip2, tvValueTip3;
    private AidHistogramView aidHistogramView;
    /**
     * Upper bound of the y axis; the three labels show it and its two-thirds and one-third marks.
     */
    private int topValue;
    /**
     * Health type code, used only to pick the unit text in selection tips; setHealthType overrides
     * the attribute value.
     */
    private int healthType;

    public AidHealthColumnView(Context context) {
        this(context, null);
    }

    public AidHealthColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttr must run before initView, because initView passes topValue to the histogram and
        // fills the labels from it.
        initAttr(context, attrs);
        initView();
    }

    public void setHealthType(int healthType) {
        this.healthType = healthType;
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.rensavio.lib_commonui.R.styleable.AidHealthColumnView);
        // Defaults are a top value of 120 and type 1 when the attributes are absent.
        topValue = typedArray.getInt(com.rensavio.lib_commonui.R.styleable.AidHealthColumnView_column_value, 120);
        healthType = typedArray.getInt(com.rensavio.lib_commonui.R.styleable.AidHealthColumnView_column_type, 1);
        LogUtil.d(TAG, "topValue:" + topValue);
        typedArray.recycle();
    }

    /**
     * 更新柱状图
     *
     * @param isDayReport
     * @param healthViewBeanList
     */
    public void updateData(long startTime, long endTime, List<AidHealthViewBean> healthViewBeanList, boolean isDayReport) {
        // Takes the larger of the current topValue and each bean's real value, then adds 20%
        // headroom. Example: topValue 120 and a largest value of 150 give 150, then (int)(150 ×
        // 1.2) = 180, so the labels read 180, 120, 60. An empty list skips the loop and only the
        // headroom step applies, so 120 becomes 144.
        for (AidHealthViewBean aidHealthViewBean : healthViewBeanList) {
            topValue = Math.max(aidHealthViewBean.getRealValue(), topValue);
        }
        topValue = (int) (topValue * 1.2F);
        updateMaxData();

        LogUtil.d(TAG, "isDayReport:" + isDayReport + " startTime:" + startTime);
        if (!isDayReport) {//月报
            clTime.setVisibility(GONE);
            llMonthOfDay.setVisibility(VISIBLE);
            LogUtil.d(TAG, "llMonthOfDay VISIBLE");
            // The month's day count comes from startTime reduced to its yyyy-MM-dd date, formatted
            // and parsed again, and is shown through the aid_month_day format string.
            int day = DateUtil.getDaysOfMonth(DateUtil.strToDate(DateUtil.longToString(startTime, "yyyy-MM-dd"), "yyyy-MM-dd"));
            LogUtil.d(TAG, "day==>" + day);
            tvLast.setText(getContext().getString(com.rensavio.feature_healthreport.R.string.aid_month_day, day));
        } else {
            llMonthOfDay.setVisibility(GONE);
            LogUtil.d(TAG, "llMonthOfDay GONE");
            clTime.setVisibility(VISIBLE);
            // Day reports label the axis ends with the clock times of startTime and endTime in
            // HH:mm.
            tvStartTime.setText(DateUtil.dateTostr(new Date(startTime), "HH:mm"));
            tvEndTime.setText(DateUtil.dateTostr(new Date(endTime), "HH:mm"));
        }

        LogUtil.d(TAG, "updateData:" + JSON.toJSON(healthViewBeanList));
        aidHistogramView.updateData(healthViewBeanList, isDayReport, startTime);

    }

    /**
     * 设置最大值
     */
    public void updateMaxData() {
        // Integer division runs before the multiply, so the middle label rounds down: topValue 100
        // gives 100, 66 (100 / 3 = 33, times 2) and 33.
        tvValueTip1.setText(String.valueOf(topValue));
        tvValueTip2.setText(String.valueOf(topValue / 3 * 2));
        tvValueTip3.setText(String.valueOf(topValue / 3));
    }

    private ConstraintLayout clViewArea;
    private TextView tvStartTime, tvEndTime;
    private TextView tvLast;
    private View llMonthOfDay, clTime;

    /**
     * 界面初始化
     */
    private void initView() {
        // Inflates into this layout itself, so every later findViewById finds children of this
        // view.
        inflate(getContext(), com.rensavio.feature_healthreport.R.layout.view_aid_health_column, this);
        tvLast = findViewById(com.rensavio.feature_healthreport.R.id.tvLast);
        clTime = findViewById(com.rensavio.feature_healthreport.R.id.clTime);
        clViewArea = findViewById(com.rensavio.feature_healthreport.R.id.clViewArea);
        tvStartTime = findViewById(com.rensavio.feature_healthreport.R.id.tvStartTime);
        tvEndTime = findViewById(com.rensavio.feature_healthreport.R.id.tvEndTime);
        llMonthOfDay = findViewById(com.rensavio.feature_healthreport.R.id.llMonthOfDay);

        aidHistogramView = findViewById(com.rensavio.feature_healthreport.R.id.aidHistogramView);
        // The histogram gets the attribute top value here, at construction time.
        aidHistogramView.setTopValue(topValue);
        aidHistogramView.setISelectArea(new AidHistogramView.ISelectArea() {
            @Override
            public void onSelect(String time, int value, float x) {
                showSelectTip(time, value, x);
            }
        });
        tvValueTip1 = findViewById(com.rensavio.feature_healthreport.R.id.tvValueTip1);
        tvValueTip2 = findViewById(com.rensavio.feature_healthreport.R.id.tvValueTip2);
        tvValueTip3 = findViewById(com.rensavio.feature_healthreport.R.id.tvValueTip3);
        updateMaxData();
    }

    /**
     * 当前选中框动态更新。支持时间和值更新
     *
     * @param time
     * @param value
     * @param x
     */
    private void showSelectTip(String time, int value, float x) {
        //首先清除掉已有的提示View
        for (int i = 0; i < clViewArea.getChildCount(); i++) {
            View view = clViewArea.getChildAt(i);
            if (view instanceof AidHealthTipView) {
                clViewArea.removeView(view);
            }
        }
        // The new tip is 90 by 54 dp, with its bottom pinned to the histogram's top and its left
        // edge shifted by the reported x, truncated to int.
        AidHealthTipView aidHealthTipView = new AidHealthTipView(getContext());
        LayoutParams layoutParams = new LayoutParams(ConvertUtils.dip2px(getContext(), 90.0F), ConvertUtils.dip2px(getContext(), 54.0F));
        layoutParams.bottomToTop = aidHistogramView.getId();
        layoutParams.leftToLeft = aidHistogramView.getId();
        layoutParams.leftMargin = (int) x;
        aidHealthTipView.setLayoutParams(layoutParams);
        // The unit text is built by HealthTypeEnum from the healthType field and the selected
        // value.
        String unit = HealthTypeEnum.getHealthUnitByType(healthType, value);
        aidHealthTipView.updateData(time, unit);
        clViewArea.addView(aidHealthTipView);
    }

}
