package com.rensavio.lib_util;

import android.app.Activity;

import java.util.List;

/**
 * The SSID list for the add-device screen; the work is WifiHelper's.
 */
public class WifiUtils {

    public static List<String> getAroundWifiDeviceInfo(Activity activity) {
        return WifiHelper.getAroundWifiDeviceInfo(activity);
    }
}
