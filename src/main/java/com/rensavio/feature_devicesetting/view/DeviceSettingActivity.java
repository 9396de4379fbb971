/*
 * Shows the device settings as grouped cards in a SettingsGroupView and lets the presenter change
 * single rows by key. Card taps run the card's BaseAction after binding it to this screen's
 * presenter and context. The presenter, started from the launching intent and asked for fresh data
 * on each resume, pushes whole card lists through updateSettingsView and per-row images and texts
 * through the key-based update methods.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.model.DeviceSettingModel;
import com.rensavio.feature_devicesetting.presenter.DeviceSettingPresenter;
import com.rensavio.feature_devicesetting.widget.IBaseViewClick;
import com.rensavio.feature_devicesetting.widget.SettingsGroupView;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 设置
 */
@Route(path = "/devicesetting/activity/DeviceSettingActivity")
public class DeviceSettingActivity extends BaseAppCompatActivity<DeviceSettingPresenter, DeviceSettingModel.Callback> implements DeviceSettingModel.Callback {

    private SettingsGroupView llSetting;
    private static final String TAG = "DeviceSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_device_settings);

        initView();
        // Called after initView so the group view exists before the presenter starts.
        getPresenter().init(getIntent());
    }

    private void initView(){
        // The group view is held in a field because every update callback below writes to it.
        llSetting = (SettingsGroupView) findViewById(R.id.llSetting);
        llSetting.setmIBaseViewClick(new IBaseViewClick() {
            @Override
            public void onClick(BaseAction action, Map<String, Object> actionParams) {
                // Binding happens on every tap, just before onAction, so the action always runs
                // with this screen's presenter and context.
                action.setmABaseModelPresenter(getPresenter(), getContext());
                action.onAction(actionParams);
            }

            @Override
            public void onSwitch(BaseAction action, boolean isCheck) {

            }
        });
        TitleBar titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
    }
    @Override
    public DeviceSettingPresenter createPresenter() {
        return new DeviceSettingPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests fresh data each time the screen is resumed, which includes the first start
        // after onCreate.
        getPresenter().updateData();
    }

    @Override
    public void updateSettingsView(List<CardGroupBean> cardGroupBeans) {
        llSetting.updateSettingsViewData(cardGroupBeans);
    }

    @Override
    public void updateImage(String key, String url) {
        // Key-based updates let the presenter change one row's image, main text, sub text or tip
        // without resending the whole card list.
        llSetting.updateImageView(key, url);
    }

    @Override
    public void updateMainText(String key, String value) {
        // Logs each main-text change with its key before applying it.
        LogUtil.d(TAG,"updateMainText："+key+" text:" + value);
        llSetting.updateMainText(key, value);
    }

    @Override
    public void updateSubText(String key, String value) {
        llSetting.updateSubText(key, value);
    }

    @Override
    public void updateTip(String key, String value) {
        llSetting.updateTipText(key, value);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DeviceSettingModel.Callback getUiImplement() {
        return this;
    }
}
