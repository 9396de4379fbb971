package com.rensavio.lib_ble.callback;

/**
 * 针对特定地址的Characteristic数据读取回调
 *
 */
public interface IAidBleDataListener {

    /**
     * 写入数据回调
     *
     * @param value  写入的数据
     * @param result 写入的结果
     */
    void onWriteData(byte[] value, boolean result);

    /**
     * Characteristic发生数据变化的回调
     *
     * @param value 返回的数据
     */
    void onReceiveData(byte[] value);
}
