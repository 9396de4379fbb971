/*
 * Result of reading one device value: the device id, the identifier of what was read and that
 * value as a string.
 */
package com.rensavio.lib_commonui.bean.httpbean;

/**
 * @describe 设备读取返回值
 **/
public class DeviceReadHttpReult {
    private long did;
    private String identifier;
    private String dataValue;

    public long getDid() {
        return did;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDataValue() {
        return dataValue;
    }
}
