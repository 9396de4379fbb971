/*
 * Shows the health report list inside the MVP base fragment. The presenter's refreshReportData is
 * called on every onResume and on each pull-to-refresh. Results come back through the
 * ReportListModel.Callback methods this fragment implements, which getUiImplement returns to the
 * base as itself. updateReportData hands the list to the adapter, and refreshDataFailed only ends
 * the refresh animation. Tapping an adapter row goes through jumpToDetail to ReportDetailActivity,
 * and tapping the home label routes to the home management screen.
 */
package com.rensavio.feature_healthreport.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.bean.ReportSingleData;
import com.rensavio.feature_healthreport.model.ReportListModel;
import com.rensavio.feature_healthreport.presenter.ReportListPresenter;
import com.rensavio.feature_healthreport.widget.adapter.ReportListAdapter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.refreshview.EasyRefreshLayout;
import com.rensavio.lib_commonui.widget.refreshview.header.RefreshHeader;
import com.rensavio.lib_mvp.view.support.BaseFragment;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * @Description 报表列表页面
 */
public class ReportListFragment extends BaseFragment<ReportListPresenter, ReportListModel.Callback> implements ReportListModel.Callback {
    private static final String TAG = ReportListFragment.class.getSimpleName();
    /**
     * Created once per fragment instance, so each onCreateView only re-attaches it and its click
     * listener to the freshly inflated ListView.
     */
    private final ReportListAdapter mReportListAdapter = new ReportListAdapter();
    private EasyRefreshLayout easyRefreshLayout;
    private int retryTimes = 3;
    private TextView tvMyHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The listener field is declared at the end of the class but, as an instance field
        // initialiser, it is set before onCreateView can run, so it is non-null here.
        mReportListAdapter.setIReportListClickListener(mIReportListClickListener);
        ListView listView = view.findViewById(R.id.lvResport);
        easyRefreshLayout = view.findViewById(R.id.testRefreshLayout);
        tvMyHome = view.findViewById(R.id.tvMyHome);
        listView.setAdapter(mReportListAdapter);
        // The params map is sent empty, so the home manager route opens without extras.
        ClickHelper.setAntiShakeClick(tvMyHome, view1 -> {
            HashMap<String,Object> paramsMap = new HashMap<>();
           RouterManager.getInstance().jumpActivity("/homeManager/Activity/MyHomeManagerActivity", paramsMap);
        });

        easyRefreshLayout.setHeader(new RefreshHeader());
        // Pull-to-refresh reuses the same presenter call as onResume; the spinner is stopped later
        // in updateReportData or refreshDataFailed.
        easyRefreshLayout.setOnRefreshListener(() -> {
            getPresenter().refreshReportData();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means coming back from ReportDetailActivity or the home
        // manager reloads the list.
        getPresenter().refreshReportData();
    }

    @Override
    public ReportListPresenter createPresenter() {
        return new ReportListPresenter();
    }

    @Override
    public void updateReportData(List<ReportSingleData> reportDataList) {
        // The spinner stop is only posted when the refresh layout is shown, and runs 500 ms later
        // on the UI thread; it differs from the failure path only in its second argument, true
        // here and false there.
        if (easyRefreshLayout.isShown()) {
            ThreadPoolUtils.postUIDelayed(() -> easyRefreshLayout.setRefreshing(false, true), 500);
        }
        // The adapter is updated at once and does not wait for the delayed spinner stop.
        mReportListAdapter.updateData(reportDataList);
    }

    @Override
    public void onGetHomeName(String homeName) {
        tvMyHome.setText(homeName);
    }

    @Override
    public void refreshDataFailed() {
        if (easyRefreshLayout.isShown()) {
            ThreadPoolUtils.postUIDelayed(() -> easyRefreshLayout.setRefreshing(false, false), 500);
        }
    }

    @Override
    public void onHomeDeleted(String memberName, String homeName) {
        //管理员删除了当前用户的HOME
        tvMyHome.setText(homeName);
        // admin_delete_member is a format string, and memberName fills its placeholder.
        ToastUtils.showText(String.format(getString(R.string.admin_delete_member), memberName));
    }

    @Override
    public void updateUI() {

    }

    /**
     * Each row value goes in as its own extra, and the keys mix upper and lower case, so the
     * receiving screen must match them exactly; the userId is logged before it is packed.
     */
    private void jumpToDetail(long userId, long DID, String reportDay, int reportType, String reportData, String pumpId) {
        Intent intent = new Intent(getContext(), ReportDetailActivity.class);
        intent.putExtra("DEVICE_DID", DID);
        LogUtil.d(TAG, "jumpToDetail:" + userId);
        intent.putExtra("REPORT_DAY", reportDay);
        intent.putExtra("report_type", reportType);
        intent.putExtra("report_data", reportData);
        intent.putExtra("uid", userId);
        intent.putExtra("pump_id", pumpId);
        startActivity(intent);
    }

    @Override
    public ReportListModel.Callback getUiImplement() {
        return this;
    }

    /**
     * Method reference: the adapter's callback takes the same six values in the same order as
     * jumpToDetail, so row data is passed straight through.
     */
    private final ReportListAdapter.IReportListClickListener mIReportListClickListener = this::jumpToDetail;

}
