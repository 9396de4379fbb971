/*
 * Syncs the locally stored bed models with the server's list for the currently connected device,
 * then asks the selection presenter to reload from the store. getModelList finds the device by the
 * current MAC, requests DEVICE_MODEL_GET_LIST with its did, copies each id into patternId and
 * passes the list to initModelReseult. That method adds icon and animation values from config,
 * updates known models, inserts new ones and deletes local models whose id is gone. The
 * constructor calls RouterManager.initRouter on itself so the @Autowired field can be filled.
 */
package com.rensavio.feature_controlbedmodel.model;

import android.text.TextUtils;

import com.rensavio.feature_controlbedmodel.presenter.DeviceModelSelectPresenter;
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
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeviceModelSelectResponcity implements DeviceModelSelectModel {
    private static final String TAG = DeviceModelSelectResponcity.class.getSimpleName();
    private final DeviceModelSelectPresenter mDeviceModelSelectPresenter;
    @Autowired
    UserManagerServer userManagerServer;

    public DeviceModelSelectResponcity(DeviceModelSelectPresenter deviceModelSelectPresenter) {
        RouterManager.getInstance().initRouter(this);
        this.mDeviceModelSelectPresenter = deviceModelSelectPresenter;
    }

    @Override
    public void getModelList() {
        // With no stored device for the current MAC, the method returns without a request and
        // localRefresh is never called.
        AidDeviceBean deviceBymac = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if (deviceBymac == null){
            return;
        }
        HttpHelper.doHttp(deviceBymac.getDid(), HttpProtocolEnum.DEVICE_MODEL_GET_LIST, new HashMap(),
                new HttpHelper.IHttpResult<List<AidDeviceModel>>() {
            @Override
            public void onSuccess(List<AidDeviceModel> aidDeviceModels) {
                LogUtil.d(TAG,"onSuccess:" + JSON.toJSONString(aidDeviceModels));
                // An empty server list goes on to initModelReseult, which clears the local cache.
                aidDeviceModels.forEach(model -> {
                    // patternId mirrors the server id for every model, while the delete pass below
                    // matches on getId.
                    model.setPatternId(model.getId());
                });
                initModelReseult(aidDeviceModels);
            }
        });
    }
    
    private void initModelReseult(List<AidDeviceModel> aidDeviceModels){
        if (aidDeviceModels == null || aidDeviceModels.size() == 0){
            // Only this user's models go, as in the sync below; deleteAll would take every user's.
            for (AidDeviceModel model : DeviceModelHelper.queryAll()) {
                DeviceModelHelper.delete(model);
            }
            mDeviceModelSelectPresenter.localRefresh();
            return;
        }
        // Read once before inserting, so models added in this sync are never checked by the delete
        // pass.
        List<AidDeviceModel> localAll = DeviceModelHelper.queryAll();
        Map<String, String> iconUrlMap = ConfigHelper.getInstance().getModelIconMap();
        Map<String, String> animatorFileMap = ConfigHelper.getInstance().getModelLottieMap();
        LogUtil.d(TAG,"iconUrlMap:" + JSON.toJSONString(iconUrlMap));
        for (AidDeviceModel aidDeviceModel : aidDeviceModels) {
            // Lookups use the model's iconKey in both maps; a missing or empty value keeps
            // whatever icon URL or animation file the server object already had.
            String iconKey = iconUrlMap.get(aidDeviceModel.getIconKey());
            if (!TextUtils.isEmpty(iconKey)){
                aidDeviceModel.setIconUrl(iconKey);
            }
            String animatorFile = animatorFileMap.get(aidDeviceModel.getIconKey());
            if (!TextUtils.isEmpty(animatorFile)){
                aidDeviceModel.setAnimatorFile(animatorFile);
            }

            // contains uses AidDeviceModel's equals. New rows take their uid from
            // ContextUtil.getUid() here, not from the injected userManagerServer.
            if (localAll.contains(aidDeviceModel)){
                DeviceModelHelper.update(aidDeviceModel);
            }else {
                aidDeviceModel.setUid(ContextUtil.getUid());
                DeviceModelHelper.insertOrUpdate(aidDeviceModel);
            }
            LogUtil.d(TAG,"update---" + JSON.toJSONString(aidDeviceModel));
        }
        // Example: local ids 5, 6 and server ids 6, 7 update 6, insert 7 and delete 5, leaving the
        // store with 6 and 7.
        for (AidDeviceModel aidDeviceModel : localAll) {
            boolean modelExist = isModelExist(aidDeviceModels, aidDeviceModel);
            LogUtil.d(TAG,"isExist:"+modelExist);
            if (!modelExist){
                DeviceModelHelper.delete(aidDeviceModel);
            }
        }
        // Counts the store again after all writes, so the log shows the size the presenter will
        // reload.
        LogUtil.d(TAG,"local:"+DeviceModelHelper.queryAll().size());
        mDeviceModelSelectPresenter.localRefresh();
    }
    
    /**
     * Compares ids with Objects.equals, so two null ids match; each local model scans the whole
     * server list.
     */
    private boolean isModelExist(List<AidDeviceModel> models, AidDeviceModel model){
        for (AidDeviceModel aidDeviceModel : models) {
            if (Objects.equals(model.getId(), aidDeviceModel.getId())){
                return true;
            }
        }
        return false;
    }
}
