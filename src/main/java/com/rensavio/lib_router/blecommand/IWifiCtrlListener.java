/*
 * Receives Wi-Fi control state changes as an integer code.
 */
package com.rensavio.lib_router.blecommand;

public interface IWifiCtrlListener {

    void onState(int state);
}
