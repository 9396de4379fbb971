/*
 * Carries a device activation result: the numeric device id, an authorization code and an IoT
 * device name and secret, all read through getters only.
 */
package com.rensavio.lib_commonui.bean.httpbean;

/**
 * @describe 激活设备信息
 **/
public class AuthResult {
    private long did;
    private String deviceAuthCode;
    private String iotDeviceName;
    private String iotDeviceSecret;

    public String getDeviceAuthCode() {
        return deviceAuthCode;
    }

    public long getDid() {
        return did;
    }

    public String getIotDeviceName() {
        return iotDeviceName;
    }

    public String getIotDeviceSecret() {
        return iotDeviceSecret;
    }
}
