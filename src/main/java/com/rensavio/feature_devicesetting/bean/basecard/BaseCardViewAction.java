/*
 * Names one card action and carries its parameter map; getActionParams returns the params field
 * itself.
 */
package com.rensavio.feature_devicesetting.bean.basecard;

import java.util.Map;

public class BaseCardViewAction {
    private String actionName;
    private Map<String, Object> params;

    public String getActionName() {
        return actionName;
    }

    public Map<String, Object> getActionParams() {
        return params;
    }
}
