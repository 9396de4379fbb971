/*
 * Supplies one detail page per health type that has valid data in the given report, in the
 * declaration order of HealthTypeEnum. The constructor filters the types once, and every page gets
 * the same report and edit flag.
 */
package com.rensavio.feature_healthreport.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.rensavio.feature_healthreport.view.BaseHealthDetailFragment;
import com.rensavio.lib_commonui.bean.enums.HealthTypeEnum;
import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailPagerAdapter extends FragmentStateAdapter {

    private static final String TAG = ReportDetailPagerAdapter.class.getSimpleName();

    private final List<HealthTypeEnum> mTypes = new ArrayList<>();

    private final BaseReportBean mBaseReport;

    private final boolean mEdit;

    public ReportDetailPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, BaseReportBean baseReport, boolean edit) {
        super(fragmentManager, lifecycle);
        mBaseReport = baseReport;
        mEdit = edit;
        for (HealthTypeEnum healthTypeEnum : HealthTypeEnum.values()) {
            // Types whose checkValid rejects the report get no page, so page positions index
            // mTypes rather than all enum values.
            if (!healthTypeEnum.checkValid(baseReport)) {
                LogUtil.d(TAG, "error data");
                continue;
            }
            LogUtil.d(TAG, "healthTypeEnum:" + healthTypeEnum.getTitleName());
            // Only the type is kept; createFragment builds a new instance for it each time the
            // pager asks for one.
            mTypes.add(healthTypeEnum);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // position is always below mTypes.size() because the pager asks only for positions below
        // getItemCount.
        return new BaseHealthDetailFragment(mTypes.get(position), mBaseReport, mEdit);
    }

    @Override
    public int getItemCount() {
        return mTypes.size();
    }
}
