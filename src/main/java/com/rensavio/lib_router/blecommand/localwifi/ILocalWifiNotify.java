/*
 * Callbacks for the kinds of notify data a local Wi-Fi device can send.
 */
package com.rensavio.lib_router.blecommand.localwifi;

public interface ILocalWifiNotify {
    /**
     * Every method has an empty default, so implementers override only the data kinds they handle.
     */
    default void onNotifyBodyData(String input){}
    default void onNotifyPressureData(String input){}
    default void  onNotifyModelData(String input){};
    default void onNotifyAirData( String s){

    }
    default void onNotifyDeviceData(String input){

    };
}
