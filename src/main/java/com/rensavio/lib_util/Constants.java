package com.rensavio.lib_util;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide constants: the server mode, the BLE beds the app supports (name prefixes, GATT UUIDs,
 * product codes) and the fixed values some protocols compare against.
 */
public class Constants {

    /**
     * True selects the fixed test IPs instead of the domain names.
     */
    public static final boolean isIP = false;

    /**
     * The pump's own address on its access point; the system property pump.ap.address sets
     * another (the run points it at the stand-in pump).
     */
    public static final String PUMP_AP_IP = System.getProperty("pump.ap.address", "10.0.0.1");

    /**
     * Name prefixes of the supported beds. A bed advertises a name such as "AI-RSV-0D101" (read by
     * BleAdvertData): the marker "AI-" once registered (Ble_Constant.REGIST_STR) or "RV-" before,
     * the brand, "-", one byte, and the four-character product code.
     */
    public static final String[] SUPPORT_DEVICE_SSID = {"AI-", "RV-"};

    private static final String[] BED_UUIDS = {
            "0000fff0-0000-1000-8000-00805f9b34fb", // service
            "0000fff2-0000-1000-8000-00805f9b34fb", // write
            "0000fff1-0000-1000-8000-00805f9b34fb", // notify
            "0000fff3-0000-1000-8000-00805f9b34fb"  // read
    };

    /**
     * Upper-case name prefix to {service, write, notify, read} UUIDs.
     */
    public static final Map<String, String[]> DEVICE_SSID_UUID_MAP = new HashMap<>();

    /**
     * Product code to the name prefix of a registered bed of that product.
     */
    public static final Map<String, String> DEVICE_PRODUCT_SSID_MAP = new HashMap<>();

    /**
     * Product code to whether the bed has a waist section besides head and legs.
     */
    public static final Map<String, Boolean> CHECK_HAS_WRIST = new HashMap<>();

    static {
        for (String prefix : SUPPORT_DEVICE_SSID) {
            DEVICE_SSID_UUID_MAP.put(prefix.toUpperCase(), BED_UUIDS);
        }
        DEVICE_PRODUCT_SSID_MAP.put("D101", "AI-");
        DEVICE_PRODUCT_SSID_MAP.put("D102", "AI-");
        CHECK_HAS_WRIST.put("D101", true);
        CHECK_HAS_WRIST.put("D102", false);
    }

    /**
     * Values of the "resulType" parameter of the user-info card actions.
     */
    public static final String TYPE_IMG = "img";
    public static final String TYPE_TEXT = "text";

    /**
     * Quality of a health value; a higher value is better and is drawn on an outer ring.
     */
    public enum HealthQuality {
        QUALITY_BAD(1),
        QUALITY_NORMAL(2),
        QUALITY_GOOD(3);

        private final int value;

        HealthQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class FileName {
        /**
         * Folder under filesDir for the downloaded app update.
         */
        public static final String APK_PATH = "apk";
    }

    public static class Ble_Constant {
        /**
         * Name prefix of a registered bed.
         */
        public static final String REGIST_STR = "AI-";
    }

    public static class RestModel {
        /**
         * Flow state of a pump zone whose flow was switched off.
         */
        public static final String OFF_FLOWING = "off";
    }
}
