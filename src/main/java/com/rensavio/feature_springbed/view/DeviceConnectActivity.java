/*
 * Shows a list of device connection rows through DeviceConnectAdapter in a ListView and turns a
 * tap on a row into a connection attempt by the presenter. The presenter answers through the
 * DeviceConnectModel.Callback methods that this activity implements: it shows a toast for the
 * result and has the adapter redraw its rows. It can also open the add-device screen with the
 * device MAC. The presenter is created by createPresenter, initialised from the launch intent
 * after the views are bound, and released in onDestroy.
 */
package com.rensavio.feature_springbed.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.model.DeviceConnectModel;
import com.rensavio.feature_springbed.presenter.DeviceConnectPresenter;
import com.rensavio.feature_springbed.widget.DeviceConnectAdapter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/ispring/activity/DeviceConnectActivity")
public class DeviceConnectActivity extends BaseAppCompatActivity<DeviceConnectPresenter, DeviceConnectModel.Callback> implements DeviceConnectModel.Callback {

    private DeviceConnectAdapter mDeviceConnectAdapter;
    /**
     * Built when the activity is constructed, but it only calls getPresenter() when a row is
     * tapped, so the presenter only needs to exist by then.
     */
    private final DeviceConnectAdapter.IConnectStateListener mIConnectStateListener = new DeviceConnectAdapter.IConnectStateListener() {
        @Override
        public void onTryConnect(int type) {
            getPresenter().tryConnect(type);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_device_connect);
        // Must be built before initView, which gives it to the ListView, and before any callback
        // below calls refreshState on it.
        mDeviceConnectAdapter = new DeviceConnectAdapter(mIConnectStateListener);
        initView();
        // Runs after initView, so any callback that init triggers finds the adapter and views
        // already in place.
        getPresenter().init(getIntent());
    }

    private void initView() {
        ListView lvDeviceConnect = findViewById(R.id.lvDeviceConnect);
        lvDeviceConnect.setAdapter(mDeviceConnectAdapter);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(() -> finish());
    }

    @Override
    public DeviceConnectPresenter createPresenter() {
        return new DeviceConnectPresenter();
    }

    @Override
    public void gotoConfigNetWork() {
        LogUtil.d("DeviceConnectActivity", "gotoConfigNetWork");
        Map<String, Object> params = new HashMap<>();
        // The MAC comes from the presenter and is passed under the key DEVICE_MAC to the
        // add-device screen, which is reached by its router path.
        params.put("DEVICE_MAC",getPresenter().getDeviceMac());
        RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on every resume, so they match any state that changed while this screen
        // was in the background.
        mDeviceConnectAdapter.refreshState();
    }

    @Override
    public void refreshSate(int connectedState) {
        // Only state 2 counts as success. Every other value, for example -1, shows the failure
        // toast, and the rows are redrawn in both cases.
        mDeviceConnectAdapter.refreshState();
        // 2: connected
        if (connectedState == 2)
            ToastUtils.showText(getString(R.string.aid_ble_connect_sucess));
        else
            ToastUtils.showText(getString(R.string.aid_ble_connect_fail));

    }

    @Override
    public void bleOff() {
        ToastUtils.showText(getString(R.string.aid_ble_off));
    }

    @Override
    public void bleNotConnected() {
        ToastUtils.showText(getString(R.string.aid_connect_ble_first));
        // The rows are redrawn after the toast so they drop any state that showed a connection in
        // progress.
        mDeviceConnectAdapter.refreshState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().release();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DeviceConnectModel.Callback getUiImplement() {
        // The base class gets the callback object from here and passes it to the presenter. This
        // activity serves as both the view and the callback.
        return this;
    }
}
