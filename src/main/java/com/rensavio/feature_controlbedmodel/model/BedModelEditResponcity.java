/*
 * Keeps the local store of bed models in step with the server's list for the device whose MAC is
 * currently connected. updateModel finds that device, requests DEVICE_MODEL_GET_LIST with its did,
 * copies each id into patternId and hands the list to initModelReseult. That method fills icon and
 * animation values from config, updates or inserts each server entry, and deletes local entries
 * whose id the server no longer sends. It then asks the presenter to reload its list. The
 * constructor calls RouterManager.initRouter on itself so that userManagerServer, which inserts
 * read, can be filled.
 */
package com.rensavio.feature_controlbedmodel.model;

import android.text.TextUtils;

import com.rensavio.feature_controlbedmodel.presenter.BedModelEditPresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BedModelEditResponcity implements BedModelEditModel {
    private static final String TAG = BedModelEditResponcity.class.getSimpleName();
    private final BedModelEditPresenter mBedModelEditPresenter;

    /**
     * Package-private so the router's injector can assign it directly; Java leaves it null until
     * that happens.
     */
    @Autowired
    UserManagerServer userManagerServer;
    public BedModelEditResponcity(BedModelEditPresenter bedModelEditPresenter) {
        this.mBedModelEditPresenter = bedModelEditPresenter;
        RouterManager.getInstance().initRouter(this);
    }
    @Override
    public void updateModel() {
        // When no stored device matches the current MAC, no request is made and the presenter gets
        // no refresh.
        AidDeviceBean deviceBymac = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if (deviceBymac == null){
            return;
        }
        HttpHelper.doHttp(deviceBymac.getDid(), HttpProtocolEnum.DEVICE_MODEL_GET_LIST, new HashMap(),
                new HttpHelper.IHttpResult<List<AidDeviceModel>>() {
            @Override
            public void onSuccess(List<AidDeviceModel> locations) {
                LogUtil.d(TAG, "onSuccess:" + JSON.toJSONString(locations));
                // An empty server list goes on to initModelReseult, which clears the local cache.
                locations.forEach(model -> {
                    // Every model's patternId becomes its server id; the delete pass below still
                    // matches on getId, not patternId.
                    model.setPatternId(model.getId());
                });
                initModelReseult(locations);
            }
        });

    }

    private void initModelReseult(List<AidDeviceModel> aidDeviceModels) {
        if (aidDeviceModels == null || aidDeviceModels.size() == 0){
            // Only this user's models go, as in the sync below; deleteAll would take every user's.
            for (AidDeviceModel model : DeviceModelHelper.queryAll()) {
                DeviceModelHelper.delete(model);
            }
            // The presenter is asked to reload even when the server sent nothing, so the screen
            // shows the emptied store.
            mBedModelEditPresenter.refreshLocalList();
            return;
        }
        // This snapshot is taken before the loop, so the delete pass only judges rows that existed
        // before this sync, never the ones just inserted.
        List<AidDeviceModel> localAll = DeviceModelHelper.queryAll();
        Map<String, String> modelIconMap = ConfigHelper.getInstance().getModelIconMap();
        Map<String, String> modelLottieMap = ConfigHelper.getInstance().getModelLottieMap();
        for (AidDeviceModel aidDeviceModel : aidDeviceModels) {
            // Both config maps are keyed by the model's iconKey; a missing or empty entry leaves
            // the icon URL or animation file the server object already carried.
            String iconKey = modelIconMap.get(aidDeviceModel.getIconKey());
            if (!TextUtils.isEmpty(iconKey)){
                aidDeviceModel.setIconUrl(iconKey);
            }
            String animatorFile = modelLottieMap.get(aidDeviceModel.getIconKey());
            if (!TextUtils.isEmpty(animatorFile)){
                aidDeviceModel.setAnimatorFile(animatorFile);
            }
            // contains relies on AidDeviceModel's equals, while the delete pass compares ids; only
            // newly inserted rows get the uid from userManagerServer.
            if (localAll.contains(aidDeviceModel)){
                DeviceModelHelper.update(aidDeviceModel);
            }else {
                aidDeviceModel.setUid(userManagerServer.getUid());
                DeviceModelHelper.insertOrUpdate(aidDeviceModel);
            }

        }
        // Example: local ids 1, 2, 3 and server ids 2, 3, 4 give updates for 2 and 3, an insert
        // for 4, and a delete for 1.
        for (AidDeviceModel aidDeviceModel : localAll) {
            boolean modelExist = isModelExist(aidDeviceModels, aidDeviceModel);
            if (!modelExist){
                DeviceModelHelper.delete(aidDeviceModel);
            }
        }

        mBedModelEditPresenter.refreshLocalList();

    }
    
    /**
     * Linear scan by id using Objects.equals, so two null ids count as a match; a full sync costs
     * local size times server size comparisons.
     */
    private boolean isModelExist(List<AidDeviceModel> aidDeviceModels,AidDeviceModel aidDeviceModel){
        for (AidDeviceModel model : aidDeviceModels) {
            if (Objects.equals(aidDeviceModel.getId(), model.getId())){
                return true;
            }
        }
        return false;
    }
}
