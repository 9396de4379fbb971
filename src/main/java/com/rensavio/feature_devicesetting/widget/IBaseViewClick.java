/*
 * Receives card actions: onClick with action params from BaseCardView, and onSwitch with the
 * target state from BaseSwitchView.
 */
package com.rensavio.feature_devicesetting.widget;

import com.rensavio.feature_devicesetting.action.BaseAction;

import java.util.Map;

public interface IBaseViewClick {
    void onClick(BaseAction baseAction, Map<String, Object> params);

    void onSwitch(BaseAction action, boolean isChecked);

}
