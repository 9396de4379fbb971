/*
 * Network configuration payload that converts the SSID and key with ByteUtils.stringToUnicode at
 * construction.
 */
package com.rensavio.lib_commonui.bean.httpbean;

import com.rensavio.lib_util.ByteUtils;

/**
 * @describe 配置网络发送的类
 **/
public class ConfigSettingBean {
    private String ssid;
    private String key;

    public ConfigSettingBean(String ssid, String key) {
        // Only the converted forms are stored, and there are no getters.
        this.ssid = ByteUtils.stringToUnicode(ssid);
        this.key = ByteUtils.stringToUnicode(key);
    }
}
