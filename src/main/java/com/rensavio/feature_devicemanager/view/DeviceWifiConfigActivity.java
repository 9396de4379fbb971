/*
 * Collects the Wi-Fi name and password used to set up a device and passes them to
 * DeviceWifiConfigPresenter. The presenter is first set up from the launching intent, then given
 * the phone's current SSID. Picking a nearby network from the popup also goes through the
 * presenter instead of writing the field directly. The presenter pushes SSIDs back through
 * updateSsid and finally gives back an intent for gotoAddActivity, which opens the add-device
 * screen.
 */
package com.rensavio.feature_devicemanager.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.model.DeviceWifiConfigModel;
import com.rensavio.feature_devicemanager.presenter.DeviceWifiConfigPresenter;
import com.rensavio.lib_commonui.BaseActivitySetting;
import com.rensavio.lib_commonui.IBaseActivityConfig;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ToastUtils;
import com.rensavio.lib_util.WifiHelper;

import java.util.List;

/**
 * @description: 配网
 * @classname: DeviceWifiConfigActivity
 */
@Route(path = "/devicemanager/activity/DeviceWifiConfigActivity")
public class DeviceWifiConfigActivity extends BaseAppCompatActivity<DeviceWifiConfigPresenter, DeviceWifiConfigModel.Callback>
        implements DeviceWifiConfigModel.Callback, IBaseActivityConfig {
    private EditText etSsid, etPwd;
    private ListPopupWindow listPopupWindow;
    private List<String> ssidList;
    private final BaseActivitySetting mBaseActivitySetting = new BaseActivitySetting();
    private TextView tvNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setContentView appears here. Views are looked up in initView right after this call,
        // so the layout from getLayoutRes has to be in place by then.
        mBaseActivitySetting.init(false, this, this);
        initView();
        getPresenter().init(getIntent());
        //获取wifiSSID
        getPresenter().setSsid(WifiHelper.getSsid(this));
    }

    private void initView() {

        etSsid = findViewById(R.id.etSsid);
        etPwd = findViewById(R.id.etPwd);
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvWifiSsid), v -> initPopWindows());

        tvNext = findViewById(R.id.tvNext);
        ClickHelper.setAntiShakeClick(tvNext, v -> {
            // Checks the field text rather than presenter state, because the user can type in
            // etSsid. An empty name shows a toast and stops. The password may be empty.
            if (TextUtils.isEmpty(etSsid.getText().toString())) {
                ToastUtils.showText(getResources().getString(R.string.aid_config_without_ssid));
                return;
            }
            getPresenter().gotoNextNeedConfig(true, etPwd.getText().toString());

        });

        ClickHelper.setAntiShakeClick(findViewById(R.id.tvSkip), v -> {
            // Skip goes on without config only when checkRegist returns false, and the screen
            // finishes in either case.
            if (!getPresenter().checkRegist()) {
                getPresenter().gotoNextNeedConfig(false, "");
            }
            finish();
        });
    }

    private void initPopWindows() {
        // The network list is read again on each tap, and ssidList is replaced. An empty list
        // gives a toast and no popup.
        ssidList = WifiHelper.getAroundWifiDeviceInfo(this);
        if (ssidList.size() == 0) {
            ToastUtils.showText(getResources().getString(R.string.no_found_wifi));
            return;
        }
        //生成动态数组
        listPopupWindow = new ListPopupWindow(this);
        ArrayAdapter<String> detailTemp = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ssidList);
        listPopupWindow.setAdapter(detailTemp);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置ListPopupWindow的锚点，PopupWindow会根据锚点的位置来确认显示在哪
        listPopupWindow.setAnchorView(etSsid);
        //是否模拟为模态，默认为false。
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same ssidList the adapter shows, so the chosen entry matches
            // the tapped row.
            getPresenter().setSsid(ssidList.get(position));
            listPopupWindow.dismiss();
        });
        listPopupWindow.show();
    }

    @Override
    public DeviceWifiConfigPresenter createPresenter() {
        return new DeviceWifiConfigPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_config_network;
    }

    /**
     * 更新wifi
     *
     * @param ssid
     */
    @Override
    public void updateSsid(String ssid) {
        // Next is enabled only for a non-empty SSID, so a null or empty name disables it.
        tvNext.setEnabled(!TextUtils.isEmpty(ssid));
        etSsid.setText(ssid);
    }

    @Override
    public void gotoAddActivity(Intent intent) {
        // Only the target class is set, and the extras the presenter put in the intent are kept.
        intent.setClass(this, AddDeviceActivity.class);
        startActivity(intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DeviceWifiConfigModel.Callback getUiImplement() {
        return this;
    }
}
