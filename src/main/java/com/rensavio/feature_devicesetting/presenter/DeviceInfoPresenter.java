/*
 * Builds the device-information screen for the device whose MAC is the current BLE connection,
 * using a card layout from the asset deviceinformation.json. init looks up that device, sets the
 * title to its nickname and picks the card groups for its product code. initAction then records
 * each card's actions by view name in mActionMap. updateData walks that map, runs every action
 * whose type is REFRESH_DATA, and sends DeviceInfoDetailAction results back to the view as tip
 * text. updateData does nothing until init has filled the map.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.action.ActionEnum;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.action.DeviceInfoDetailAction;
import com.rensavio.feature_devicesetting.bean.BaseSettings;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewAction;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;
import com.rensavio.feature_devicesetting.model.DeviceInfoModel;
import com.rensavio.feature_devicesetting.model.DeviceInfoResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CheckState
public class DeviceInfoPresenter extends AidBasePresenter<DeviceInfoModel.Callback, DeviceInfoModel>
        implements IPresenter {

    private static final String TAG = DeviceInfoPresenter.class.getSimpleName();
    /**
     * Maps each card's view name to that card's configured actions. It is rebuilt on every
     * initAction call and read by updateData.
     */
    private final Map<String, List<BaseCardViewAction>> mActionMap = new HashMap<>();


    @Override
    public DeviceInfoModel createModel() {
        return new DeviceInfoResponcity();
    }


    public void init(Intent intent) {
        if (intent == null) {
            return;
        }
        AidDeviceBean deviceByMac = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if (deviceByMac == null) {
            LogUtil.d(TAG, "deviceByMac:" + deviceByMac);
            return;
        }
        // This call and updateSettingsView go to the view directly, not through handleToUi as the
        // settings screen does.
        getUi().updateTitle(deviceByMac.getNickName());

        // Product key used when the stored device has no product code. It must exist as a key in
        // the asset JSON, or initDefaultData shows nothing.
        String productId = "D101";
        if (deviceByMac.getProductCode() != null) productId = deviceByMac.getProductCode();

        LogUtil.d(TAG, "productId:" + productId);
        initDefaultData(productId);
    }

    /**
     * 初始化界面
     */
    private void initDefaultData(String productId) {
        String readTxt = AssetUtils.readTxt(getUi().getContext(), "deviceinformation.json");
        // The asset maps product keys to lists of card groups. A parse that yields null, or a
        // missing settings map, leaves the screen unchanged.
        BaseSettings settingsBean = new Gson().fromJson(readTxt, BaseSettings.class);
        if (settingsBean == null || settingsBean.getSettings() == null) return;

        List<CardGroupBean> cardGroups = settingsBean.getSettings().get(productId);
        if (cardGroups == null || cardGroups.size() == 0) return;

        // initAction runs before the view update, so mActionMap already matches the cards being
        // shown.
        initAction(cardGroups);
        getUi().updateSettingsView(cardGroups);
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
                // Actions are resolved by their configured name. Names that ActionEnum does not
                // know are logged and skipped without stopping the loop.
                ActionEnum actionEnum = ActionEnum.getViewAction(action.getActionName());
                if (actionEnum == null) {
                    LogUtil.d(TAG, "actionEnum null:" + action.getActionName());
                    continue;
                }
                // Only actions of type REFRESH_DATA are executed in this pass; every other type is
                // skipped.
                if (!TextUtils.equals(actionEnum.getActionType(), "REFRESH_DATA")) {
                    LogUtil.d(TAG, "actionEnum not REFRESH_DATA:" + action.getActionName());
                    continue;
                }
                // The map key, which is the card's view name, is handed to ActionEnum to build the
                // action.
                BaseAction baseAction = actionEnum.getAction(entry.getKey());
                if (baseAction == null) {
                    LogUtil.d(TAG, "baseAction null" + action.getActionName());
                    continue;
                }
                // The callback is attached before onAction, so a result reported during or after
                // onAction reaches it.
                updateActionResponce(baseAction);
                baseAction.onAction(action.getActionParams());
            }
        }
    }

    private void updateActionResponce(BaseAction baseAction) {
        LogUtil.d(TAG, "updateActionResponce:" + baseAction.getActionName());
        // Only DeviceInfoDetailAction gets a callback here; other REFRESH_DATA actions run without
        // one.
        if (baseAction instanceof DeviceInfoDetailAction) {
            baseAction.setIActionCallback(new BaseAction.IActionCallback() {
                @Override
                public void onActionRespoince(String viewName, Map<String, Object> result) {
                    LogUtil.d(TAG, "GetDeviceInfoAction onActionRespoince:");
                    handleToUi(() -> {
                        // Each entry of the result map is sent as tip text for the same view, in
                        // the map's iteration order. Values must be Strings, or the cast throws.
                        for (String key : result.keySet()) {
                            getUi().updateTip(viewName, (String) result.get(key));
                        }
                    });
                }
            });
        }
    }

    /**
     * 提取action
     */
    private void initAction(List<CardGroupBean> settings){
        // The map is cleared first so cards from an earlier init do not linger. If two cards share
        // a view name, only the later card's actions are kept.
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
}
