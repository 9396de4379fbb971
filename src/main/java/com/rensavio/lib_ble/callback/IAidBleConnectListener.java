package com.rensavio.lib_ble.callback;

/**
 * 连接状态回调
 *
 */
public interface IAidBleConnectListener {
    /**
     * 连接状态变更
     *
     * @param address 设备地址
     * @param state   连接状态
     */
    void onStateChange(String address, int state);

}
