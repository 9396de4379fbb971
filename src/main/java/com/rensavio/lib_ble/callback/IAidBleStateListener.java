package com.rensavio.lib_ble.callback;

import com.rensavio.lib_ble.AidBleDevice;

/**
 * 以下全部为回调在主线程
 * 已连接设备状态改变回调
 *
 */
public interface IAidBleStateListener {

    /**
     * 连接状态发生变化
     *
     * @param device 设备
     * @param state  状态
     */
    void onConnectStateChange(AidBleDevice device, int state);

    /**
     * 接收到 BLE 通道数据
     *
     * @param device 设备
     * @param data   数据
     * @param type   类型
     */
    void onReceiveData(AidBleDevice device, byte[] data, int type);

    /**
     * 写入数据状态
     *
     * @param device 设备
     * @param data   数据
     * @param result 写入是否成功
     */
    void onWriteState(AidBleDevice device, byte[] data, int result);

}
