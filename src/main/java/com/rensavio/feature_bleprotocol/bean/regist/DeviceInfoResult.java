/*
 * Device-information response made of a serial number and a nested vendor block. The vendor block
 * holds a device name and an Info record with product id, manufacturer, MAC, and firmware and
 * hardware versions. The top-level getters walk vendor and then deviceInfo, returning an empty
 * string where either level is null, though the leaf value itself may still be null. getTest and
 * its private nested counterparts assemble a fixed sample instance.
 */
package com.rensavio.feature_bleprotocol.bean.regist;

import com.rensavio.feature_bleprotocol.bean.base.BaseResponce;

public class DeviceInfoResult extends BaseResponce {

    private String sn;
    private Vendor vendor;

    public static DeviceInfoResult getTest() {
        DeviceInfoResult result = new DeviceInfoResult();
        result.sn = "0200000a0b0c";
        result.vendor = Vendor.getTest();
        return result;
    }

    public String getProductId() {
        if (vendor == null) return "";
        if (vendor.deviceInfo == null) return "";
        return vendor.deviceInfo.getProductId();
    }

    /**
     * The band code is read from the manufacturer field of Info.
     */
    public String getBandCode() {
        if (vendor == null) return  "";
        if (vendor.deviceInfo == null) return "";
        return vendor.deviceInfo.getManu();
    }

    /**
     * Only vendor is checked here, so a null devName is passed through unchanged.
     */
    public String getDevName() {
        if (vendor == null) return "";
        return vendor.getDevName();
    }

    public String getSn() {
        return sn;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public static class Vendor {
        private String devName;

        private Info deviceInfo;

        /**
         * Private, so it can only be reached through DeviceInfoResult.getTest.
         */
        private static Vendor getTest() {
            Vendor vendor = new Vendor();
            vendor.devName = "d1";
            vendor.deviceInfo = Info.getTest();
            return vendor;
        }

        public String getDevName() {
            return devName;
        }

        public Info getDeviceInfo() {
            return deviceInfo;
        }
    }

    public static class Info {
        private String productId;
        private String manu;


        private String mac;
        private String fwv;
        private String hwv;

        private static Info getTest() {
            Info info = new Info();
            info.productId = "AB01";
            info.manu = "ACME";
            info.mac = "02:00:00:0A:0B:0C";
            info.fwv = "1.0.01";
            info.hwv = "1.0";
            return info;
        }

        public String getProductId() {
            return productId;
        }

        /**
         * Model and product id share one field, so this returns the same value as getProductId.
         */
        public String getModel() {
            return productId;
        }

        public String getManu() {
            return manu;
        }

        public String getMac() {
            return mac;
        }

        public String getFwv() {
            return fwv;
        }

        public String getHwv() {
            return hwv;
        }
    }
}
