/*
 * Builds the device-settings screen from the asset devicesetting.json, using the card groups keyed
 * by the product id in the Intent extra DEVICE_PID. init parses the layout, and initAction indexes
 * each card's actions by view name into mActionMap. The view is then updated on the UI thread.
 * updateData later runs every REFRESH_DATA action in that map. For GetDeviceInfoAction it writes
 * the returned image, name and family name into the matching card. Calling updateData before init
 * finds an empty map, so nothing runs.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.action.ActionEnum;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.action.GetDeviceInfoAction;
import com.rensavio.feature_devicesetting.bean.BaseSettings;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewAction;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;
import com.rensavio.feature_devicesetting.model.DeviceSettingModel;
import com.rensavio.feature_devicesetting.model.DeviceSettingResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSettingPresenter extends AidBasePresenter<DeviceSettingModel.Callback, DeviceSettingModel>
        implements IPresenter {

    private static final String TAG = DeviceSettingPresenter.class.getSimpleName();
    /**
     * Keyed by card view name. It is replaced wholesale on each initAction and read only by
     * updateData.
     */
    private final Map<String, List<BaseCardViewAction>> mActionMap = new HashMap<>();


    @Override
    public DeviceSettingModel createModel() {
        return new DeviceSettingResponcity();
    }


    public void init(Intent intent) {
        if (intent == null) {
            return;
        }
        // The extra is used as-is as the key into the settings map.
        String pid = intent.getStringExtra("DEVICE_PID");
        initDefaultData(pid);
    }

    /**
     * 初始化界面
     */
    private void initDefaultData(String pid) {
        String readTxt = AssetUtils.readTxt(getUi().getContext(), "devicesetting.json");
        BaseSettings settingsBean = new Gson().fromJson(readTxt, BaseSettings.class);
        if (settingsBean == null || settingsBean.getSettings() == null) return;

        // The pid must match a top-level key in the asset exactly. Unlike the device-info screen,
        // no default key is substituted here.
        List<CardGroupBean> cardGroups = settingsBean.getSettings().get(pid);
        if (cardGroups == null || cardGroups.size() == 0) return;

        initAction(cardGroups);
        // Unlike the device-info screen, the settings view update is posted through handleToUi.
        handleToUi(() -> {getUi().updateSettingsView(cardGroups);});
    }

    /**
     * 提取action
     */
    private void initAction(List<CardGroupBean> settings){
        // The map starts empty so a second init does not mix layouts. A repeated view name keeps
        // only the last card's actions.
        mActionMap.clear();
        for(CardGroupBean cardGroupBean : settings){
            List<BaseCardViewBean> cardBeans = cardGroupBean.getCardList();
            if(cardBeans == null) continue;

            for(BaseCardViewBean cardViewBean : cardBeans){
                if(cardViewBean != null){
                    mActionMap.put(cardViewBean.getViewName(), cardViewBean.getCardActions());
                }
            }
        }
    }

    /**
     * 更新数据
     */
    public void updateData() {
        LogUtil.d(TAG, "updateData:" + this.mActionMap.size());
        for (Map.Entry<String, List<BaseCardViewAction>> entry : mActionMap.entrySet()) {
            List<BaseCardViewAction> actions = entry.getValue();
            if (actions == null) continue;
            for (BaseCardViewAction action : actions) {
                // Unknown action names are logged and skipped without stopping the loop.
                ActionEnum actionEnum = ActionEnum.getViewAction(action.getActionName());
                if (actionEnum == null) {
                    LogUtil.d(TAG, "actionEnum null:" + action.getActionName());
                    continue;
                }
                // Only actions typed REFRESH_DATA are executed by this refresh pass.
                if (!TextUtils.equals(actionEnum.getActionType(), "REFRESH_DATA")) {
                    LogUtil.d(TAG, "actionEnum not REFRESH_DATA:" + action.getActionName());
                    continue;
                }
                BaseAction baseAction = actionEnum.getAction(entry.getKey());
                if (baseAction == null) {
                    LogUtil.d(TAG, "baseAction null" + action.getActionName());
                    continue;
                }
                // The callback is set before onAction, so results reported from onAction have a
                // listener.
                updateActionResponce(baseAction);
                baseAction.onAction(action.getActionParams());
            }
        }
    }

    private void updateActionResponce(BaseAction baseAction) {
        LogUtil.d(TAG, "updateActionResponce:" + baseAction.getActionName());
        // GetDeviceInfoAction is the only action whose result is shown; other actions run with no
        // callback set here.
        if (baseAction instanceof GetDeviceInfoAction) {
            baseAction.setIActionCallback(new BaseAction.IActionCallback() {
                @Override
                public void onActionRespoince(String viewName, Map<String, Object> result) {
                    LogUtil.d(TAG, "GetDeviceInfoAction onActionRespoince:");
                    handleToUi(() -> {
                        // Result values are read by fixed key names. A missing key hands null to
                        // the view, and a value that is not a String makes the cast throw.
                        getUi().updateImage(viewName, (String) result.get("DEIVCE_IMG"));
                        getUi().updateMainText(viewName, (String) result.get("deviceName"));
                        getUi().updateSubText(viewName, (String) result.get("deviceFamiltyName"));
                    });
                }
            });
        }
    }
}
