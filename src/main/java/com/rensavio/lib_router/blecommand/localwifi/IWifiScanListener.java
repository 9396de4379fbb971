/*
 * Reports scan start and the list of devices that were found.
 */
package com.rensavio.lib_router.blecommand.localwifi;

import com.rensavio.lib_router.bean.AidProductBean;

import java.util.ArrayList;

public interface IWifiScanListener {
    void onStartScan();

    void onScanListener(ArrayList<AidProductBean> aidProductBeans);
    /**
     * Empty default, so listeners that ignore network-caused failures need not implement it.
     */
    default void onScanFailByNetwork(){

    }
}
