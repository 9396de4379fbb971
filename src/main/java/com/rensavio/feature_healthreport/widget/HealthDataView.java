/*
 * Overlays a text label for each health metric on top of a radar chart view, placing each label at
 * a point the chart computes. updateData first hands the values to the chart, then posts
 * refreshView so that labels are built in a later UI-thread pass. addTipView places one name label
 * per metric, pinned to an invisible 1x1 anchor view that getPositionView puts at the
 * chart-relative point. refreshView then attaches a value label to the right of each name label
 * through its generated id. Every generated view is added to the rlArea container.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_healthreport.R;
import com.rensavio.lib_commonui.bean.enums.HealthDataEnum;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class HealthDataView extends ConstraintLayout {
    private static final String TAG = "HealthDataView";

    private ConstraintLayout rlArea;
    private RadiaChartView radiaChartView;

    public HealthDataView(Context context) {
        this(context, null);
    }

    public HealthDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_healthdata, this);
        radiaChartView = findViewById(R.id.radiaChartView);
        rlArea = findViewById(R.id.rlArea);
    }

    /**
     * The chart receives the data at once, but building the labels is deferred with post. This
     * means the location queries in refreshView run only after the current UI message has
     * finished.
     */
    public void updateData(Map<HealthDataEnum, Float> mAllData, Map<HealthDataEnum, Integer> mAllCompareResult) {
        radiaChartView.updateData(mAllData);
        this.post(() -> refreshView(mAllData, mAllCompareResult));
    }

    private void refreshView(Map<HealthDataEnum, Float> mAllData, Map<HealthDataEnum, Integer> mAllCompareResult) {

        // Null means there is nothing to place. Because addTipView dereferences mAllData, this
        // guard also keeps it from running on null.
        if (mAllData == null) {
            return;
        }
        LogUtil.d(TAG, "refreshView:" + mAllData.size());

        // Name labels must exist before the value labels, because each value label is constrained
        // to its name label's id. Keys with no name label are skipped below.
        Map<HealthDataEnum, View> viewMap = addTipView(mAllData, mAllCompareResult);
        for (HealthDataEnum key : mAllData.keySet()) {
            Float v = mAllData.get(key);

            TextView dataTv = new TextView(getContext());
            dataTv.setTextColor(Color.WHITE);
            dataTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LayoutParams layoutParamsData = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // A key the chart reports no location for gets no value label, even if it has a name
            // label.
            RadiaChartView.Location dataLocation = radiaChartView.getHealthDataLocation(key);
            if (dataLocation == null) {
                continue;
            }
            View tipTv = viewMap.get(key);
            if (tipTv == null) {
                continue;
            }
            // The value sits 2dp to the end of its name label and is vertically centred on it by
            // constraining both top and bottom.
            layoutParamsData.startToEnd = tipTv.getId();
            layoutParamsData.topToTop = tipTv.getId();
            layoutParamsData.bottomToBottom = tipTv.getId();
            layoutParamsData.leftMargin = ConvertUtils.dip2px(getContext(), 2);

            if (v != null) {
                dataTv.setLayoutParams(layoutParamsData);
                // SLEEP_TIME is formatted by TimeUtils from the float's string form. Every other
                // metric is truncated, not rounded, so 72.8f is shown as "72". A null value adds
                // no label.
                if (TextUtils.equals(key.name(), "SLEEP_TIME")) {
                    dataTv.setText(TimeUtils.initPumpSleepTime(String.valueOf(v)));
                } else {
                    dataTv.setText(String.valueOf(v.intValue()));
                }
                rlArea.addView(dataTv);
            }

        }

    }

    /**
     * 添加指标的文本描述
     *
     * @param mAllData
     */
    private Map<HealthDataEnum, View> addTipView(Map<HealthDataEnum, Float> mAllData, Map<HealthDataEnum, Integer> mAllCompareResult) {
        Map<HealthDataEnum, View> viewMap = new HashMap<>();

        // Each entry produces at most one label, keyed by metric in the returned map. A metric
        // with no chart position is left out of the map.
        for (HealthDataEnum key : mAllData.keySet()) {

            TextView dataNameTv = new TextView(getContext());
            // A generated id is required so that refreshView can constrain the value label against
            // this view.
            dataNameTv.setId(View.generateViewId());
            dataNameTv.setTextColor(Color.WHITE);
            dataNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LayoutParams layoutParamsName = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


            // The chart picks the label position from the metric and the quality level that the
            // metric derives from its current value.
            RadiaChartView.Location nameLocation = radiaChartView.getBestQualityPosition(key, key.getQuality(mAllData.get(key).floatValue()));

            View layout = getPositionView(nameLocation);
            if (layout == null) {
                continue;
            }
            // Constraining both start and end to the 1x1 anchor centres the label horizontally on
            // the chart point. Its top aligns with that point.
            layoutParamsName.startToStart = layout.getId();
            layoutParamsName.endToEnd = layout.getId();
            layoutParamsName.topToTop = layout.getId();
            dataNameTv.setLayoutParams(layoutParamsName);
            dataNameTv.setText(key.getString());
            rlArea.addView(dataNameTv);

            viewMap.put(key, dataNameTv);
        }

        return viewMap;
    }

    private void addCompareView(HealthDataEnum healthDataEnum, Map<HealthDataEnum, Integer> mAllCompareResult, TextView tipTv) {
        if (healthDataEnum == null || mAllCompareResult == null || mAllCompareResult.size() == 0) {
            return;
        }
        Integer compareQuality = mAllCompareResult.get(healthDataEnum);
        if (compareQuality == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(ConvertUtils.dip2px(getContext(), 16), ConvertUtils.dip2px(getContext(), 16));
        layoutParams.topToTop = tipTv.getId();
        layoutParams.bottomToBottom = tipTv.getId();
        layoutParams.startToEnd = tipTv.getId();
        layoutParams.setMarginEnd(ConvertUtils.dip2px(getContext(), 3));
        imageView.setLayoutParams(layoutParams);
        switch (compareQuality) {
            case 1:
                imageView.setImageResource(R.drawable.ic_up_for_good);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_up_for_bad);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_down_for_good);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_down_for_bad);
                break;
        }
        rlArea.addView(imageView);
    }


    /**
     * 在指定位置添加一个view用于确认指标文本的位置
     *
     * @param location
     * @return
     */
    private View getPositionView(RadiaChartView.Location location) {
        // A null location yields no anchor, and the caller then skips that metric.
        if (location == null) {
            return null;
        }
        // The 1x1 transparent view is an invisible anchor. Its margins from the chart's top-left
        // corner are the location offsets, truncated to whole pixels.
        View positionView = new View(getContext());
        LayoutParams layoutParamsOne = new LayoutParams(1, 1);
        positionView.setBackgroundColor(getContext().getColor(R.color.transparent));
        layoutParamsOne.startToStart = radiaChartView.getId();
        layoutParamsOne.topToTop = radiaChartView.getId();
        layoutParamsOne.leftMargin = (int) location.locationHorizal;
        layoutParamsOne.topMargin = (int) location.locationVertical;
        positionView.setId(View.generateViewId());
        positionView.setLayoutParams(layoutParamsOne);
        rlArea.addView(positionView);
        return positionView;
    }
}
