/*
 * Maps each string key to a list of card groups, exposed only through a getter.
 */
package com.rensavio.feature_devicesetting.bean;

import java.util.List;
import java.util.Map;

public class BaseSettings {
    private Map<String, List<CardGroupBean>> settings;

    public Map<String, List<CardGroupBean>> getSettings() {
        return settings;
    }

}
