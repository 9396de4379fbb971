/*
 * Renames a pump device stored locally, found by the SSID passed in the launching Intent. init
 * loads the record and shows its pump name. updateName writes a non-empty name into that record
 * and sends the whole record to the server as sub-device info. It extends ABaseModelPresenter
 * rather than AidBasePresenter and carries no @CheckState.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.model.PumpNameModifyModel;
import com.rensavio.feature_devicesetting.model.PumpNameModifyResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;

import java.util.HashMap;

public class PumpNameModifyPresenter extends ABaseModelPresenter<PumpNameModifyModel.Callback, PumpNameModifyModel>
        implements IPresenter {


    /**
     * Null until init finds a match; until then updateName does nothing for non-empty names.
     */
    private AidLocalDeviceBean mAidLocalDeviceBean;

    public PumpNameModifyPresenter() {
    }

    @Override
    public PumpNameModifyModel createModel() {


        return new PumpNameModifyResponcity();
    }

    /**
     * 初始化泵设备信息
     */
    public void init(Intent intent) {

        if (intent == null) {
            return;
        }
        // The device is found by the DEVICE_SSID extra. If none matches, the field stays null and
        // updateName saves nothing.
        mAidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(intent.getStringExtra("DEVICE_SSID"));
        if (mAidLocalDeviceBean == null) {
            return;
        }

        // Unlike the callbacks below, this reaches the UI directly, without handleToUi.
        getUi().updateName(mAidLocalDeviceBean.getPumpName());

    }

    public void updateName(String name) {
        if (TextUtils.isEmpty(name)) {
            getUi().nullName();
        } else {
            if (mAidLocalDeviceBean == null) {
                return;
            }
            // The name is set before the request, so the local record holds it whichever way the
            // request ends.
            mAidLocalDeviceBean.setPumpName(name);
            // Every field of the record is sent, not just the name, including the home Wi-Fi name,
            // password and IP.
            HashMap<String, Object> params = new HashMap<>();
            params.put("dnasId", mAidLocalDeviceBean.getDnasId());
            params.put("apName", mAidLocalDeviceBean.getPumpName());
            params.put("apSsid", mAidLocalDeviceBean.getPumpSsid());
            params.put("apId", mAidLocalDeviceBean.getApId());
            params.put("homeWifiSsid", mAidLocalDeviceBean.getHomeSsid());
            params.put("homeWifiPswd", mAidLocalDeviceBean.getHomePsw());
            params.put("homeWifiIp", mAidLocalDeviceBean.getHomeIp());
            params.put("belongUid", mAidLocalDeviceBean.getBelongUid());
            HttpHelper.doHttp(HttpProtocolEnum.UPDATE_SUB_DEVICE_INFO, params, new HttpHelper.IHttpResult<Object>() {

                @Override
                public void onSuccess(Object result) {
                    LocalDeviceHelper.insertOrUpdate(mAidLocalDeviceBean);

                    handleToUi(() -> getUi().updateSuccess());
                }

                @Override
                public void onFail(String code, String msg) {
                    // A failed request still stores the record locally with state 2. The UI gets
                    // the same updateSuccess as on success, so the user sees no difference.
                    mAidLocalDeviceBean.refreshState(2);
                    LocalDeviceHelper.insertOrUpdate(mAidLocalDeviceBean);

                    handleToUi(() -> getUi().updateSuccess());
                }
            });
        }
    }


}
