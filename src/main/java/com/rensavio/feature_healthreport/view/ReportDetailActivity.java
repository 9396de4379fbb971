/*
 * Hosts the day and month report pages in a ViewPager2 with swiping disabled; a radio group
 * selects page 0 for the day report and page 1 otherwise. Intent extras are read in onCreate into
 * fields, which fragments such as MonthReportFragment read through the getters when their views
 * are created. The activity also requests storage permissions on creation and opens a share dialog
 * from the menu button.
 */
package com.rensavio.feature_healthreport.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.adapter.ReportFragmentPagerAdapter;
import com.rensavio.feature_healthreport.model.ReportDetailModel;
import com.rensavio.feature_healthreport.presenter.ReportDetailPresenter;
import com.rensavio.feature_healthreport.widget.dialog.ShareDialog;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailActivity extends BaseAppCompatActivity<ReportDetailPresenter, ReportDetailModel.Callback> implements ReportDetailModel.Callback {

    private ViewPager2 viewPager;
    private String mReportData;
    private int mReportType;
    private String mPumpId;
    private long mUid;
    /**
     * These defaults hold only when there is no intent. If the extra is missing, getStringExtra
     * returns null and replaces the empty default.
     */
    private long mDevId = -1;
    private String mReportDay = "";
    private final List<String> mPermissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_health_detail);
        // initData runs before initView so the getters already return the extras when the pager
        // creates its fragments.
        initData(getIntent());
        initView();
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storage2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // If either permission is missing, both are requested together with code 1002, and
        // HAS_REQUEST_STORAGE is saved as true.
        if (storage != PackageManager.PERMISSION_GRANTED || storage2 != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), 1002);
            SpUtils.save("HAS_REQUEST_STORAGE", true);
        }
    }

    private void initData(Intent intent) {
        if (intent == null) {
            return;
        }
        mDevId = intent.getLongExtra("DEVICE_DID", -1);
        mReportDay = intent.getStringExtra("REPORT_DAY");
        mReportType = intent.getIntExtra("report_type", 0);
        mReportData = intent.getStringExtra("report_data");
        mPumpId = intent.getStringExtra("pump_id");
        mUid = intent.getLongExtra("uid", -1);
    }

    public long getmUid() {
        return mUid;
    }

    public long getDevId() {
        return mDevId;
    }

    public String getReportDay() {
        return mReportDay;
    }

    public int getReportType() {
        return mReportType;
    }

    public String getReportData() {
        return mReportData;
    }

    private void initView() {
        ClickHelper.setAntiShakeClick(findViewById(R.id.ivBack), v -> {
            finish();
        });
        ClickHelper.setAntiShakeClick(findViewById(R.id.ivMenu), v -> {
            showShareDlg();
        });
        ReportFragmentPagerAdapter pagerAdapter = new ReportFragmentPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, the page changes only through the radio group.
        viewPager.setUserInputEnabled(false);
        RadioGroup rgSelect = findViewById(R.id.rgSelect);
        rgSelect.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbDayReport) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        });
    }

    private void showShareDlg() {
        ShareDialog shareDlg = new ShareDialog(getContext());
        shareDlg.show();
    }

    @Override
    public ReportDetailPresenter createPresenter() {
        return new ReportDetailPresenter();
    }

    public String getPumpId() {
        return mPumpId;
    }

    /**
     * Returns the activity itself, which showShareDlg passes to ShareDialog.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ReportDetailModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateUI() {
    }
}
