/*
 * Activity that shows a health report split into one page per health type, with a row of tabs
 * above a ViewPager2. initData must run before initView: it fills the report from the
 * "HEALTH_DATA" JSON extra, or from a bundled asset JSON when the extra is missing, empty or
 * unparsable. initView then creates a tab for each health type whose checkValid accepts the
 * report, records each type's page index, and wires each tab to switch the pager and uncheck the
 * others. Finally it attaches the pager adapter and opens the page named by the "health_type"
 * extra.
 */
package com.rensavio.feature_healthreport.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.adapter.ReportDetailPagerAdapter;
import com.rensavio.feature_healthreport.model.HealthDetailModel;
import com.rensavio.feature_healthreport.presenter.HealthDetailPresenter;
import com.rensavio.feature_healthreport.widget.SelectRadioButton;
import com.rensavio.lib_commonui.bean.enums.HealthTypeEnum;
import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class HealthDetailActivity extends BaseAppCompatActivity<HealthDetailPresenter, HealthDetailModel.Callback> implements HealthDetailModel.Callback {
    private static final String TAG = "HealthDetailActivity";
    /**
     * Null only when both the extra and the asset fail to give a report; initView then builds tabs
     * but no pager.
     */
    private BaseReportBean mHealthReportBean;
    private ViewPager2 viewPager;
    /**
     * Tab per valid type, kept so a newly checked tab can uncheck every other tab by hand.
     */
    private final Map<HealthTypeEnum, SelectRadioButton> radioButtonHashMap = new HashMap<>();
    /**
     * Maps a type's int value to its page index. Indexes count only valid types: if only the first
     * and third enum values pass checkValid, they map to 0 and 1.
     */
    private final Map<Integer, Integer> mPageMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_report_detail);

        initData();
        initView();
    }

    private void initData() {
        // Without an intent there is no extra to read, so the bundled default report is used.
        if (getIntent() == null) {
            initDefaultData();
            return;
        }
        String stringExtra = getIntent().getStringExtra("HEALTH_DATA");
        if (TextUtils.isEmpty(stringExtra)) {
            initDefaultData();
            return;
        }
        // A JSON syntax error is caught and leaves the bean null, which the check below turns into
        // the default report.
        try {
            mHealthReportBean = new Gson().fromJson(stringExtra, BaseReportBean.class);
        } catch (JsonSyntaxException e) {
            LogUtil.d(TAG, "JSONException");
        }

        if (mHealthReportBean == null) {
            initDefaultData();
        }
    }

    private void initDefaultData() {
        // If the asset is empty or fails to parse, the bean stays null.
        String json = AssetUtils.readTxt(getContext(), "default_health_report.json");
        if (TextUtils.isEmpty(json)) {
            LogUtil.d(TAG, "json:" + json);
            return;
        }
        try {
            mHealthReportBean = new Gson().fromJson(json, BaseReportBean.class);

        } catch (JsonSyntaxException e) {
            LogUtil.d(TAG, "exception:");
        }
    }

    private void initView() {
        // Type 1 is opened when the caller gives no type.
        int currentType = getIntent().getIntExtra("health_type", 1);
        RadioGroup rgSelect = findViewById(R.id.rgSelect);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(this::finish);
        // Clearing views and map first means a rebuild never duplicates tabs.
        rgSelect.removeAllViews();
        radioButtonHashMap.clear();
        LogUtil.d(TAG, "currentType:" + currentType);
        int i = 0;
        for (HealthTypeEnum type : HealthTypeEnum.values()) {
            if (!type.checkValid(mHealthReportBean)) {
                continue;
            }
            LogUtil.d(TAG, "put:" + type.getType());
            // The index is taken before incrementing, so the first valid type gets page 0.
            mPageMap.put(type.getType(), i++);
            SelectRadioButton selectRadioButton = new SelectRadioButton(getContext());
            selectRadioButton.setId(View.generateViewId());
            // The initial check is set before the listener is attached, so it does not trigger a
            // page switch while the pager does not exist yet.
            selectRadioButton.setChecked(type.getType() == currentType);
            LogUtil.d(TAG, "title:" + type.getTitleName());
            selectRadioButton.setDefaultText(type.getTitleName());
            // Zero width with weight 1 splits the row evenly among all tabs.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            selectRadioButton.setLayoutParams(layoutParams);
            // On check, the tab looks up its page (falling back to page 0) and unchecks every
            // other tab, keeping at most one selected.
            selectRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    Integer pair = mPageMap.get(type.getType());
                    if (pair == null) {
                        pair = 0;
                    }
                    viewPager.setCurrentItem(pair);
                    for (Map.Entry<HealthTypeEnum, SelectRadioButton> childEntry : radioButtonHashMap.entrySet()) {
                        if (childEntry.getKey().getType() != type.getType()) {
                            childEntry.getValue().setChecked(false);
                        }
                    }
                }
            });
            radioButtonHashMap.put(type, selectRadioButton);
            rgSelect.addView(selectRadioButton);
        }

        // With no report there is nothing to page, so the method stops after building tabs.
        if (mHealthReportBean == null) {
            return;
        }
        boolean aBoolean = getIntent().getBooleanExtra("IS_DAY_REPORT", true);
        ReportDetailPagerAdapter pagerAdapter = new ReportDetailPagerAdapter(getSupportFragmentManager(), getLifecycle(), mHealthReportBean, aBoolean);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so only the tabs change pages and tab and page stay in step.
        viewPager.setUserInputEnabled(false);

        // A requested type that failed checkValid is not in the map: page 0 is shown, and no tab
        // was checked for it.
        Integer pair = mPageMap.get(currentType);
        if (pair == null) {
            pair = 0;
        }
        viewPager.setCurrentItem(pair);

    }

    @Override
    public HealthDetailPresenter createPresenter() {
        return new HealthDetailPresenter();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HealthDetailModel.Callback getUiImplement() {
        return this;
    }
}
