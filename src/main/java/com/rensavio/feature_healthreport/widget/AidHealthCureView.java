/*
 * Line-chart panel for health values that wraps an AidCureView, three y-axis labels, a start and
 * end time axis, and two small anchor views that mark the highest and lowest points. updateData
 * fills the time labels and hands the beans to the curve. It then reads back the curve's max and
 * min beans and moves the anchors to their points, with the real values as text. setTopValue keeps
 * the curve's top value and the labels in step. A selection reported by the curve shows a floating
 * tip at its x offset.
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
import com.rensavio.lib_commonui.widget.healthview.AidCureView;
import com.rensavio.lib_commonui.widget.healthview.AidHealthTipView;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

/**
 * @Description 曲线图
 */
public class AidHealthCureView extends ConstraintLayout {
    private static final String TAG = AidHealthCureView.class.getSimpleName();

    private TextView tvValueTip1, tvValueTip2, tvValueTip3;
    private AidCureView aidCureView;
    /**
     * Scale top, passed to the curve through setTopValue; the labels show it and its two-thirds
     * and one-third marks.
     */
    private int topValue;
    /**
     * Used only for tip units; updateData takes its own healthType argument for the curve and does
     * not change this field.
     */
    private int healthType;

    public AidHealthCureView(Context context) {
        this(context, null);
    }

    public AidHealthCureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttr must run before initView, because initView calls setTopValue with the value
        // read from the attributes.
        initAttr(context, attrs);
        initView();
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.rensavio.lib_commonui.R.styleable.AidHealthCureView);
        // Defaults are a top value of 120 and type 1 when the attributes are absent.
        topValue = typedArray.getInt(com.rensavio.lib_commonui.R.styleable.AidHealthCureView_top_value, 120);
        healthType = typedArray.getInt(com.rensavio.lib_commonui.R.styleable.AidHealthCureView_health_type, 1);
        LogUtil.d(TAG, "topValue:" + topValue);
        typedArray.recycle();
    }

    public void setHealthType(int healthType) {
        this.healthType = healthType;
    }

    /**
     * 更新曲线图
     *
     * @param healthViewBeanList
     */
    public void updateData(long startTime, long endTime, List<AidHealthViewBean> healthViewBeanList, int healthType) {
        // Both axis ends are shown as HH:mm clock times.
        tvStartTime.setText(DateUtil.dateTostr(new Date(startTime), "HH:mm"));
        tvEndTime.setText(DateUtil.dateTostr(new Date(endTime), "HH:mm"));
        // The curve takes the new list first, and only then are its max and min beans read back
        // for the anchor labels.
        aidCureView.updateData(healthViewBeanList, healthType);
        //最大值和最小值标签移动至对应位置
        setTextPosition(aidCureView.getMaxValueBean(), true);
        setTextPosition(aidCureView.getMinValueBean(), false);
    }

    /**
     * 设置textView坐标点
     *
     * @param aidHealthViewBean
     * @param isMax
     */
    private void setTextPosition(AidHealthViewBean aidHealthViewBean, boolean isMax) {
        // A null bean leaves that anchor and its value label unchanged.
        if (aidHealthViewBean == null) {
            return;
        }
        LogUtil.d(TAG, "setTextPosition:" + JSON.toJSON(aidHealthViewBean));
        // A 1×1 px anchor is pinned to the curve's start and top edges and shifted by the bean's
        // point coordinates, truncated to int; for example, a point at (40.7, 12.3) gives margins
        // 40 and 12.
        LayoutParams layoutParams = new LayoutParams(1, 1);
        layoutParams.startToStart = aidCureView.getId();
        layoutParams.topToTop = aidCureView.getId();
        layoutParams.leftMargin = (int) aidHealthViewBean.getxPoint();
        layoutParams.topMargin = (int) aidHealthViewBean.getyPoint();
        if (isMax) {
            viewMaxSetPoint.setLayoutParams(layoutParams);
            tvMaxValue.setText(String.valueOf(aidHealthViewBean.getRealValue()));
        } else {
            viewMinSetPoint.setLayoutParams(layoutParams);
            tvMinValue.setText(String.valueOf(aidHealthViewBean.getRealValue()));
        }
    }

    private ConstraintLayout clViewArea;
    private TextView tvStartTime, tvEndTime;
    private TextView tvMaxValue, tvMinValue;
    private View viewMinSetPoint, viewMaxSetPoint;

    private void initView() {
        inflate(getContext(), com.rensavio.feature_healthreport.R.layout.view_aid_health_cure, this);
        clViewArea = findViewById(com.rensavio.feature_healthreport.R.id.clViewArea);
        tvStartTime = findViewById(com.rensavio.feature_healthreport.R.id.tvStartTime);
        tvEndTime = findViewById(com.rensavio.feature_healthreport.R.id.tvEndTime);

        tvMaxValue = findViewById(com.rensavio.feature_healthreport.R.id.tvMaxValue);
        tvMinValue = findViewById(com.rensavio.feature_healthreport.R.id.tvMinValue);
        viewMinSetPoint = findViewById(com.rensavio.feature_healthreport.R.id.viewMinSetPoint);
        viewMaxSetPoint = findViewById(com.rensavio.feature_healthreport.R.id.viewMaxSetPoint);

        aidCureView = findViewById(com.rensavio.feature_healthreport.R.id.myCureView);
        aidCureView.setISelectArea(new AidCureView.ISelectArea() {
                        @Override
            public void onSelect(String time, int value, float x) {
                showSelectTip(time, value, x);
            }
        });
        // Seeds the curve and the three labels with the attribute value.
        setTopValue(topValue);
    }

    /**
     * Public so callers can rescale; the label views are looked up again on each call before their
     * text is set. Example: 120 gives 120, 80, 40, while 100 gives 100, 66, 33, since 100 / 3 is
     * 33 before the multiply.
     */
    public void setTopValue(int topValue) {
        this.topValue = topValue;
        aidCureView.setTopValue(topValue);
        tvValueTip1 = findViewById(com.rensavio.feature_healthreport.R.id.tvValueTip1);
        tvValueTip1.setText(String.valueOf(topValue));
        tvValueTip2 = findViewById(com.rensavio.feature_healthreport.R.id.tvValueTip2);
        tvValueTip2.setText(String.valueOf(topValue / 3 * 2));
        tvValueTip3 = findViewById(com.rensavio.feature_healthreport.R.id.tvValueTip3);
        tvValueTip3.setText(String.valueOf(topValue / 3));
    }

    private void showSelectTip(String time, int value, float x) {
        for (int i = 0; i < clViewArea.getChildCount(); i++) {
            View view = clViewArea.getChildAt(i);
            if (view instanceof AidHealthTipView) {
                clViewArea.removeView(view);
            }
        }
        // The tip is 90 by 54 dp, its bottom pinned to the curve's top and its left edge shifted
        // by the reported x, truncated to int.
        AidHealthTipView aidHealthTipView = new AidHealthTipView(getContext());
        LayoutParams layoutParams = new LayoutParams(ConvertUtils.dip2px(getContext(), 90.0F), ConvertUtils.dip2px(getContext(), 54.0F));
        layoutParams.bottomToTop = aidCureView.getId();
        layoutParams.leftToLeft = aidCureView.getId();
        layoutParams.leftMargin = (int) x;
        aidHealthTipView.setLayoutParams(layoutParams);
        // The unit comes from the healthType field, not from the type last passed to updateData.
        String unit = HealthTypeEnum.getHealthUnitByType(healthType, value);
        aidHealthTipView.updateData(time, unit);
        clViewArea.addView(aidHealthTipView);
    }


}
