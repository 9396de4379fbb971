/*
 * Turns a list of BLE scan results into product entries for the scan screen. Each device's
 * advertisement bytes are parsed by the BLE command service and sent to the server together with
 * its MAC. Each answer is merged into a MAC-keyed map, and the map's full contents go to the
 * presenter after every reply. A null or empty input list sends an empty list instead.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.feature_devicemanager.presenter.BleScanDevicePresenter;
import com.rensavio.lib_ble.AidBleDevice;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleScanDeviceResponcity implements BleScanDeviceModel {
    private final static String TAG = BleScanDeviceResponcity.class.getSimpleName();

    /**
     * Keyed by MAC, so a device seen again replaces its entry. Entries build up across
     * createDevice calls and are never cleared here. The answers land on several HTTP threads at
     * once, so the map is a ConcurrentHashMap.
     */
    private final Map<String,AidProductBean> mProductMap = new ConcurrentHashMap<>();
    private final BleScanDevicePresenter mPresenter;
    @Autowired
    BleCommandServer bleCommandServer;

    public BleScanDeviceResponcity(BleScanDevicePresenter presenter){
        // Fills bleCommandServer, which initDevice calls without a null check, so it must be set
        // before devices are passed in.
        RouterManager.getInstance().initRouter(this);
        mPresenter = presenter;
    }


    @Override
    public void createDevice(List<AidBleDevice> aidBleDeviceList) {
        if (null == aidBleDeviceList || aidBleDeviceList.size() == 0) {
            mPresenter.updateDevice(new ArrayList<AidProductBean>());
            return;
        }

        for (AidBleDevice device : aidBleDeviceList) {
            initDevice(device);
        }
    }

    private void initDevice(final AidBleDevice device) {
        // A device without advertisement bytes is skipped and never reaches the presenter.
        byte[] advertiseBytes = device.getBroadcastData();
        if (null == advertiseBytes) {
            LogUtil.d(TAG, "advertiseBytes:null");
            return;
        }

        final Map<String, Object> map = bleCommandServer.getAdverData(advertiseBytes);
        final String mac = device.getDeviceMac();
        // The serial code is the MAC with its colons removed, so AA:BB:CC:DD:EE:FF becomes
        // AABBCCDDEEFF.
        final String sncode = mac.replaceAll(":", "");
        // The parsed advertisement map is reused as the request parameters, and its brandCode,
        // productCode and is_device entries are read again when the answer arrives.
        map.put("mac", mac);
        map.put("sncode", sncode);
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_SCAN_DEVICE_INFO, map, new HttpHelper.IHttpResult<AidProductBean>() {
            @Override
            public void onSuccess(AidProductBean data) {
                if (null == data) {
                    LogUtil.d(TAG, "null data");
                    return;
                }
                data.setMac(mac);
                data.setBrandName((String) map.get("brandCode"));
                data.setProductId((String) map.get("productCode"));
                data.setProductCode((String) map.get("productCode"));
                Object isDevice = map.get("is_device");
                // A missing is_device key counts as registered. Only an explicit false marks the
                // product as unregistered.
                data.setRegist(null == isDevice || (boolean) isDevice);
                mProductMap.put(mac, data);
                // A new list of all entries is sent, so the presenter sees every product found so
                // far, not only this one.
                mPresenter.updateDevice(new ArrayList<>(mProductMap.values()));
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed lookup is only logged, and that device is left out of the list.
                LogUtil.d(TAG, "onFail:" + msg);
            }
        });
    }
}
