/*
 * Shows device information as grouped setting cards in a SettingsGroupView, with the device name
 * as the title. onCreate wires the card clicks and the back button, then passes the launching
 * intent to the presenter. onResume asks the presenter for fresh data, which comes back through
 * updateSettingsView, updateTip and updateTitle.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.model.DeviceInfoModel;
import com.rensavio.feature_devicesetting.presenter.DeviceInfoPresenter;
import com.rensavio.feature_devicesetting.widget.IBaseViewClick;
import com.rensavio.feature_devicesetting.widget.SettingsGroupView;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;

import java.util.List;
import java.util.Map;

/**
 * 设备信息
 */
@Route(path = "/devicesetting/activity/DeviceInfoActivity")
public class DeviceInfoActivity extends BaseAppCompatActivity<DeviceInfoPresenter, DeviceInfoModel.Callback> implements DeviceInfoModel.Callback {

    private SettingsGroupView settingsGroupView;
    private TitleBar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_device_settings);

        settingsGroupView = findViewById(R.id.llSetting);
        settingsGroupView.setmIBaseViewClick(new IBaseViewClick() {
            @Override
            public void onClick(BaseAction action, Map<String, Object> actionParams) {
                // A tapped card runs its own action with that card's parameters; unlike the
                // settings screen, no presenter or context is attached to the action first.
                action.onAction(actionParams);
            }

            @Override
            public void onSwitch(BaseAction action, boolean isCheck) {

            }
        });

        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // Runs after the title bar and group view are bound, so callbacks from the presenter find
        // them ready.
        getPresenter().init(getIntent());
    }

    @Override
    public DeviceInfoPresenter createPresenter() {
        return new DeviceInfoPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests fresh data on every resume, so values changed on another screen can show up
        // when the user comes back.
        getPresenter().updateData();
    }

    @Override
    public void updateSettingsView(List<CardGroupBean> cardGroupBeans) {
        settingsGroupView.updateSettingsViewData(cardGroupBeans);
    }

    @Override
    public void updateTip(String key, String value) {
        settingsGroupView.updateTipText(key, value);
        // A tip keyed "deviceName" also becomes the screen title: updateTip("deviceName",
        // "Kitchen") sets that row's tip and the title bar to "Kitchen"; any other key only
        // changes its row.
        if(TextUtils.equals("deviceName",key)){
            updateTitle(value);
        }
    }

    @Override
    public void updateTitle(String value) {
        titlebar.setTitle(value);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DeviceInfoModel.Callback getUiImplement() {
        return this;
    }
}
