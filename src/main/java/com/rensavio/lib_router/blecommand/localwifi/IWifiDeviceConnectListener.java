/*
 * Follows a Wi-Fi device connection: start, success with a pid, failure with a code, and bed
 * change.
 */
package com.rensavio.lib_router.blecommand.localwifi;

public interface IWifiDeviceConnectListener {

    void onConnectSuccess(int connectPid);

    void onConnectFail(int code);

    void onStartConnect();

    void onBedChange(String tag);
}
