package com.rensavio.lib_ble.callback;

import com.rensavio.lib_ble.AidBleDevice;

import java.util.List;

/**
 * 搜索状态改变回调
 *
 */
public interface IAidBleScanListener {

    /**
     * 蓝牙搜索状态改变
     *
     * @param state 状态
     */
    void onScanChange(int state);

    /**
     * 刷新界面
     *
     * @param devices 设备列表
     */
    void onScanRefresh(List<AidBleDevice> devices);

}
