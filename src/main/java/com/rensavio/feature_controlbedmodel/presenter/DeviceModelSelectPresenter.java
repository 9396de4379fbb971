/*
 * Lists presets for the bed at the current BLE MAC, using the did stored for that MAC. refreshData
 * shows the local presets right away and then asks the model for the list. init passes this
 * presenter to RouterManager.initRouter, and the ARouter @Autowired field depends on that
 * injection step.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import com.rensavio.feature_controlbedmodel.model.DeviceModelSelectModel;
import com.rensavio.feature_controlbedmodel.model.DeviceModelSelectResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.List;

public class DeviceModelSelectPresenter extends ABaseModelPresenter<DeviceModelSelectModel.Callback,DeviceModelSelectModel> implements IPresenter {

    @Autowired
    BleCommandServer bleCommandServer;

    @Override
    public DeviceModelSelectModel createModel() {
        return new DeviceModelSelectResponcity(DeviceModelSelectPresenter.this);
    }

    public void init(){
        RouterManager.getInstance().initRouter(this);
    }

    public void refreshData(){
        // The local list goes out first, so the screen shows data before the model's request
        // finishes.
        localRefresh();
        getModel().getModelList();
    }

    public void localRefresh(){
        long did = DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac());
        handleToUi(()->getUi().updateMode(DeviceModelHelper.queryModeByDid(did)));
    }

    /**
     * Runs the same did lookup as localRefresh, but returns the list to the caller instead of
     * posting it to the UI.
     */
    public List<AidDeviceModel> queryLocalModel(){
        return DeviceModelHelper.queryModeByDid(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
    }
}
