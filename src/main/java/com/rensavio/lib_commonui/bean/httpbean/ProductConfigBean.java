/*
 * Holds a name and value pair for one product configuration entry, both strings, with getters
 * only.
 */
package com.rensavio.lib_commonui.bean.httpbean;

/**
 * @describe 配网之类的配置类
 **/
public class ProductConfigBean {
    private String configName;
    private String configValue;

    public String getConfigName() {
        return configName;
    }

    public String getConfigValue() {
        return configValue;
    }
}
