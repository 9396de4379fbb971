/*
 * Read-only authentication result holding the IoT device name, secret and product key, a device
 * auth code and a numeric device id. No constructor or setter assigns the fields, so a
 * default-constructed instance returns null strings and a did of 0.
 */
package com.rensavio.feature_bleprotocol.bean.network;

public class AuthResult {

    private String iotDeviceName;
    private String iotDeviceSecret;
    private String iotProductKey;
    private String deviceAuthCode;
    private long did;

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

    public String getIotProductKey() {
        return iotProductKey;
    }
}
