/*
 * Shows the pumps that belong to the same device as the current pump and marks which one is
 * connected over local Wi-Fi. createModel injects wifiCommandServer and registers a connect
 * listener on it. The listener rebuilds the list through refreshData only when the connected flag
 * changes. init stores the pump id from the intent. gotoConnect opens the add-device screen for a
 * chosen pump in LOCAL_WIFI scan mode.
 */
package com.rensavio.feature_springbed.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_springbed.bean.DeviceConnectBean;
import com.rensavio.feature_springbed.model.PumpConnectModel;
import com.rensavio.feature_springbed.model.PumpConnectResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.IWifiDeviceConnectListener;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PumpConnectPresenter extends ABaseModelPresenter<PumpConnectModel.Callback, PumpConnectModel> implements IPresenter{
    private static final String TAG = PumpConnectPresenter.class.getSimpleName();

    @Autowired
    WifiCommandServer wifiCommandServer;
    /**
     * From the intent's pump_id; when it is empty, refreshData fills it from the server's current
     * local tag.
     */
    private String currentPumpSsid;
    /**
     * Last known connection flag. The listener compares against it so that the list is rebuilt
     * only on a change.
     */
    private boolean isDeviceConncted;

    @Override
    public PumpConnectModel createModel() {
        // Must come before setIWifiDeviceConnectListener, because wifiCommandServer is set by this
        // injection.
        RouterManager.getInstance().initRouter(this);
        wifiCommandServer.setIWifiDeviceConnectListener(new IWifiDeviceConnectListener() {
            @Override
            public void onStartConnect() {
                // Refreshes only on a connected-to-not-connected change. If the flag is already
                // false, a start or fail event does not rebuild the list.
                if(isDeviceConncted) {
                    refreshData();
                }
                // This assignment runs after refreshData, so it overrides the flag that
                // refreshData read from getConnectState.
                isDeviceConncted = false;
            }

            @Override
            public void onConnectFail(int reason) {
                if(isDeviceConncted) {
                    refreshData();
                }
                isDeviceConncted = false;
            }

            @Override
            public void onConnectSuccess(int deviceState) {
                // Refreshes only on a not-connected-to-connected change, so repeated success
                // events rebuild the list once.
                if(!isDeviceConncted) {
                    refreshData();
                }
                isDeviceConncted = true;
            }

            @Override
            public void onBedChange(String bedSide) {

            }
        });
        return new PumpConnectResponcity();
    }

    public void refreshData() {
        if(TextUtils.isEmpty(currentPumpSsid)) {
            currentPumpSsid = wifiCommandServer.getCurrentLocalTag();
        }
        AidLocalDeviceBean aidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(currentPumpSsid);
        // An unknown pump id leaves the UI list unchanged.
        if(aidLocalDeviceBean == null) {
            return;
        }
        List<AidLocalDeviceBean> localDeviceList = LocalDeviceHelper.getLocalDeviceListByDevId(aidLocalDeviceBean.getDevId());
        List<DeviceConnectBean> localBeanList = new ArrayList<>();
        // Connected means the server reports state 2. All pumps of the device share this single
        // flag.
        isDeviceConncted = wifiCommandServer.getConnectState() == 2;
        for(AidLocalDeviceBean aidLocalDeviceBean1 : localDeviceList) {
            // Only the current pump can appear as connected, even if the server is connected.
            boolean isConnected = isDeviceConncted && TextUtils.equals(aidLocalDeviceBean1.getPumpSsid(), currentPumpSsid);
            // The shown SSID is empty unless the pump is connected. For a connected pump it is the
            // home SSID when one is stored, otherwise the pump's own SSID. The fourth argument
            // records whether a home SSID is stored.
            DeviceConnectBean deviceConnectBean = new DeviceConnectBean(aidLocalDeviceBean1.getPumpName(),
                    isConnected,
                    isConnected ? (TextUtils.isEmpty(aidLocalDeviceBean1.getHomeSsid()) ? aidLocalDeviceBean1.getPumpSsid() :aidLocalDeviceBean1.getHomeSsid()) : "",
                    !TextUtils.isEmpty(aidLocalDeviceBean1.getHomeSsid()),
                    aidLocalDeviceBean1.getPumpSsid()
                    );
            localBeanList.add(deviceConnectBean);
        }
        handleToUi(()->{
            getUi().updateList(localBeanList);
        });
    }

    public void gotoConnect(String pumpId) {
        AidLocalDeviceBean localData = LocalDeviceHelper.getLocalDeviceByPump(pumpId);
        // Either missing record stops navigation with only a log line.
        if(localData == null) {
            LogUtil.d(TAG, "local device null");
            return;
        }
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByLocalId(localData.getDevId());
        if(aidDeviceBean == null) {
            LogUtil.d(TAG, "device null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("DEVICE_SSID", pumpId);
        params.put("DEVICE_MAC", aidDeviceBean.getMac());
        params.put("BED_SIDE", localData.getBedSide());
        params.put("DEVICE_PID", aidDeviceBean.getPid());
        // Uses the same LOCAL_WIFI scan type and MAC, PID and side keys that
        // LocalWifiBedPresenter.addPump sends to the scan screen.
        params.put("SCANTYPE", "LOCAL_WIFI");
        RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", params);
    }

    public void init(Intent intent) {
        if(intent == null) {
            return;
        }
        // A missing extra gives null here, which makes refreshData fall back to the server's
        // current local tag.
        currentPumpSsid = intent.getStringExtra("pump_id");
    }
}
