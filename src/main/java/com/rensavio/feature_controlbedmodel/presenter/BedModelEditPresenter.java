/*
 * Drives the preset list screen: it shows presets from the local store, deletes one or several,
 * and saves a new order. Each change is sent to the server first, and the local store is changed
 * only in the success callback. The list is then re-read or passed to the UI, and on failure the
 * store is left as it was. A limit of 11 presets controls both whether the add entry is shown and
 * what checkCurrentMax returns. init shows the local list before asking the model to update.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import com.rensavio.feature_controlbedmodel.model.BedModelEditModel;
import com.rensavio.feature_controlbedmodel.model.BedModelEditResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@CheckState(checkCtrlState = true)
public class BedModelEditPresenter extends AidBasePresenter<BedModelEditModel.Callback, BedModelEditModel> implements IPresenter {

    private static final String TAG = BedModelEditPresenter.class.getSimpleName();

    @Override
    public BedModelEditModel createModel() {
        return new BedModelEditResponcity(BedModelEditPresenter.this);
    }

    public void init(){
        refreshLocalList();
        getModel().updateModel();
    }

    public void refreshLocalList(){
        List<AidDeviceModel> modelList = DeviceModelHelper.queryAll();
        handleToUi(()->{
            // The add entry is hidden once 11 presets are stored, the same threshold
            // checkCurrentMax uses.
            getUi().showAddVisbible(modelList.size() < 11);
            getUi().updateModelList(modelList);
        });
    }

    public void deleteModelList(List<AidDeviceModel> aidDeviceModelList){
        // An empty selection only prompts the user; no request is sent.
        if (aidDeviceModelList.size() == 0){
            handleToUi(()->getUi().noSelectItem());
            return;
        }
        // The same id array is used as the request's patternIds and, on success, to delete each
        // preset from the local store.
        long deviceDids[] = new long[aidDeviceModelList.size()];
        for (int i = 0 ; i < aidDeviceModelList.size() ;i++){
            deviceDids[i] = aidDeviceModelList.get(i).getId();
        }
        Map<String,Object> params = new HashMap<>();
        // The first item's did is used for the whole batch.
        params.put("did",aidDeviceModelList.get(0).getDid());
        params.put("patternIds",deviceDids);
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_DELETE_MODEL_LIST, params, new HttpHelper.IHttpResult<Object>() {

            @Override
            public void onSuccess(Object response) {
                for (long deleteId : deviceDids){
                    DeviceModelHelper.deleteById(deleteId);
                }
                BedModelEditPresenter.this.handleToUi(()->getUi().updateModelList(DeviceModelHelper.queryAll()));
            }

            @Override
            public void onFail(String code, String msg) {
                BedModelEditPresenter.this.handleToUi(()->getUi().updateModelListFail());
            }
        });
    }

    public void resetLocation(List<AidDeviceModel> reserveList){
        // Only the list is copied: the items are the caller's own objects, so setSortNum changes
        // them as well.
        List<AidDeviceModel> aidDeviceModels = new ArrayList<>(reserveList);
        for (int i = 0; i < aidDeviceModels.size();i++){
            // Sort numbers start at 1 in list order; for example, three items get 1, 2 and 3.
            aidDeviceModels.get(i).setSortNum(i + 1);
        }
        updateLocation(aidDeviceModels);

    }

    private void updateLocation(List<AidDeviceModel> aidDeviceModels){
        // A null or empty list sends nothing.
        if (aidDeviceModels == null || aidDeviceModels.size() == 0){
            return;
        }
        List<Map<String,Object>> sortList = new ArrayList<>();
        for (AidDeviceModel aidDeviceModel : aidDeviceModels){
            Map<String,Object> map = new HashMap<>();
            map.put("patternId",aidDeviceModel.getPatternId());
            map.put("sortNum",aidDeviceModel.getSortNum());
            sortList.add(map);
        }
        LogUtil.d(TAG,"updateLocation");
        // Uses the doHttp overload that takes a did and a JSON body, here an array of patternId
        // and sortNum pairs; the did comes from the first item.
        HttpHelper.doHttp(aidDeviceModels.get(0).getDid(),HttpProtocolEnum.DEVICE_MODIFY_MODEL_SORT, ContextUtil.getGson().toJson(sortList), new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object response) {
                // The store and the UI are updated only on success. On failure the error is only
                // logged and the UI is not told.
                DeviceModelHelper.update(aidDeviceModels);
                LogUtil.d(TAG,"resetLocation onSuccess:" + JSON.toJSONString(DeviceModelHelper.queryAll()));
                handleToUi(()->getUi().updateModelList(aidDeviceModels));
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG,"onFail:" + msg);
            }
        });
    }

    public boolean checkCurrentMax(){
        List<AidDeviceModel> aidDeviceModels = DeviceModelHelper.queryAll();
        // A null result from the store counts as being under the limit.
        return  aidDeviceModels != null && aidDeviceModels.size() >= 11;
    }

    public void deleteModel(AidDeviceModel model){
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("did",model.getDid());
        // Unlike deleteModelList, this sends a single id rather than an array under patternIds.
        params.put("patternIds",model.getId());
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_DELETE_MODEL, params, new HttpHelper.IHttpResult<Object>() {

            @Override
            public void onSuccess(Object response) {
                LogUtil.d(TAG,"deleteModel onSuccess");
                DeviceModelHelper.deleteById(model.getId());
                // Both UI calls are made in one post, so deleteSuccess runs before the list is
                // refreshed.
                handleToUi(()->{
                    getUi().deleteSuccess();
                    getUi().updateModelList(DeviceModelHelper.queryAll());
                });

            }

            @Override
            public void onFail(String code, String msg) {
                handleToUi(()->getUi().updateModelListFail());
            }
        });
    }
}
