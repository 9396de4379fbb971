/*
 * Callback that receives a switch action and its checked state.
 */
package com.rensavio.feature_devicesetting.widget;

import com.rensavio.feature_devicesetting.action.BaseAction;

public interface IBaseSwitchChange {
    void onSwitch(BaseAction action, boolean isChecked);
}
