/*
 * Read-only holder of a device id and a bind image string.
 */
package com.rensavio.feature_devicemanager.bean;

public class BindDeviceResult {
    private int did;

    public int getDid() {
        return did;
    }

    private String bindImg;

    public String getBindImg() {
        return bindImg;
    }
}
