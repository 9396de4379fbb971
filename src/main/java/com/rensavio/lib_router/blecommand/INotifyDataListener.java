/*
 * Receives device notifications as keyed strings, raw typed bytes, or Wi-Fi keyed data.
 */
package com.rensavio.lib_router.blecommand;

public interface INotifyDataListener {

    void onNotify(Object key, String data);

    /**
     * Empty default, so implementers need only provide the string-based callbacks.
     */
    default void onNotify(byte type , byte[] data){};

    void onWifiNotify(String key , String data);
}
