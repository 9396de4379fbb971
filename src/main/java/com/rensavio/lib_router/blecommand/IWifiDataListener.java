/*
 * Receives raw data from a Wi-Fi channel as a single string.
 */
package com.rensavio.lib_router.blecommand;

public interface IWifiDataListener {

    void onReceiveData(String data);
}
