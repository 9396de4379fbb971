/*
 * Declares the model contract for scanning devices over Wi-Fi for a given search time, and for
 * releasing that search.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_mvp.model.Model;

public interface WifiScanDeviceModel extends Model {

    interface Callback extends BaseScanUi {
    }

    void releaseWifiSearch();

    void scanWifiDevice(int searchTime);
}
