/*
 * Fragment that draws the detail page for one health type, as either a curve or a column chart
 * plus the current value and its state. The constructor stores the type, the report and the day
 * flag. onCreateView binds every view first and only then asks the presenter to initData, so the
 * presenter's callbacks (updateState, updateCarveData, updateColumnData, updateMaxValue) always
 * find bound views. When the system recreates the fragment through the empty constructor the type
 * is null, and initData is skipped, so no chart data is requested.
 */
package com.rensavio.feature_healthreport.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.model.BaseHealthDetailModel;
import com.rensavio.feature_healthreport.presenter.BaseHealthDetailPresenter;
import com.rensavio.feature_healthreport.widget.AidHealthColumnView;
import com.rensavio.feature_healthreport.widget.AidHealthCureView;
import com.rensavio.lib_commonui.bean.AidHealthViewBean;
import com.rensavio.lib_commonui.bean.enums.HealthTypeEnum;
import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_mvp.view.support.BaseFragment;

import java.util.List;

public class BaseHealthDetailFragment extends BaseFragment<BaseHealthDetailPresenter, BaseHealthDetailModel.Callback> implements BaseHealthDetailModel.Callback {
    /**
     * Stays null after recreation by the system. The chart callbacks below read its type, so they
     * rely on initData having run, which only happens when this is set.
     */
    private HealthTypeEnum mHealthTypeEnum;
    private boolean isDayReport;
    private BaseReportBean mHealthReportBean;
    private AidHealthCureView aidCureView;
    private AidHealthColumnView histogramView;
    private TextView tvValueTip;
    private TextView tvStateTip;
    private TextView tvRefernceTip;
    private TextView tvValue;
    private TextView tvState;

    /**
     * Used when the system recreates the fragment. The health type is then null.
     */
    public BaseHealthDetailFragment() {
    }

    public BaseHealthDetailFragment(HealthTypeEnum healthTypeEnum, BaseReportBean healthReportBean, boolean isDayReport) {
        this.mHealthTypeEnum = healthTypeEnum;
        this.mHealthReportBean = healthReportBean;
        this.isDayReport = isDayReport;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to its
        // container.
        View rootView = inflater.inflate(R.layout.fragment_health_detail, null);
        initView(rootView);
        // Skipping initData here leaves the page with its layout defaults and no chart data.
        if (mHealthTypeEnum != null) {
            getPresenter().initData(mHealthTypeEnum, mHealthReportBean, isDayReport);
        }
        return rootView;
    }

    private void initView(View rootView) {
        tvValueTip = rootView.findViewById(R.id.tvValueTip);
        tvStateTip = rootView.findViewById(R.id.tvStateTip);
        tvRefernceTip = rootView.findViewById(R.id.tvRefernceTip);
        aidCureView = rootView.findViewById(R.id.aidCureView);
        histogramView = rootView.findViewById(R.id.histogramView);
        tvValue = rootView.findViewById(R.id.tvValue);
        tvState = rootView.findViewById(R.id.tvState);

        // Only the large value text gets the special font; tips and state keep the layout font.
        CommonHelper.getInstance().setTextUrbanistTextFount(tvValue);
    }

    @Override
    public BaseHealthDetailPresenter createPresenter() {
        return new BaseHealthDetailPresenter();
    }

    @Override
    public void updateState(String valueTip, String stateTip, String refreenceTip, int viewType) {
        tvValueTip.setText(valueTip);
        tvStateTip.setText(stateTip);
        // A null or empty reference tip removes the row entirely (GONE), so it takes no space.
        if (TextUtils.isEmpty(refreenceTip)) {
            tvRefernceTip.setVisibility(View.GONE);
        } else {
            tvRefernceTip.setVisibility(View.VISIBLE);
            tvRefernceTip.setText(refreenceTip);
        }
        // viewType picks the chart: 1 shows the curve and hides the columns, 2 does the reverse.
        // Any other value leaves both visibilities as they were.
        switch (viewType) {
            case 1:
                histogramView.setVisibility(View.GONE);
                aidCureView.setVisibility(View.VISIBLE);
                break;
            case 2:
                histogramView.setVisibility(View.VISIBLE);
                aidCureView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void updateCarveData(List<AidHealthViewBean> mList, long startReportTime, long endReportTime, int carveType, int value, String vStateValue) {
        // The type is passed before updateData so the curve view knows the type before drawing the
        // new points.
        aidCureView.setHealthType(mHealthTypeEnum.getType());
        aidCureView.updateData(startReportTime, endReportTime, mList, carveType);
        tvValue.setText(String.valueOf(value));
        tvState.setText(vStateValue);
    }

    @Override
    public void updateColumnData(long dayTime, long endDayTime, List<AidHealthViewBean> mList, int value, String vStateValue) {
        histogramView.setHealthType(mHealthTypeEnum.getType());
        // The day flag is read back from the presenter, not from this fragment's own field, so
        // both come from what initData was given.
        histogramView.updateData(dayTime, endDayTime, mList, getPresenter().isDayReport());
        tvValue.setText(String.valueOf(value));
        tvState.setText(vStateValue);
    }

    @Override
    public void updateMaxValue(int maxValue) {
        // Only the curve view receives the top value; the column view gets no maximum from here.
        aidCureView.setTopValue(maxValue);
    }

    @Override
    public BaseHealthDetailModel.Callback getUiImplement() {
        return this;
    }
}
