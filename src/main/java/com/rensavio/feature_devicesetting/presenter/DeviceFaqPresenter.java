/*
 * Loads a list of FAQ entries for either the connected device's product or the app as a whole, and
 * opens a detail screen for a chosen entry. init must run first. It records the product id of the
 * stored device that matches the current BLE MAC, and the FAQ type from the launching Intent.
 * refreshData then branches on that type to choose the request. Results reach the view through
 * handleToUi, and jumpToDetail forwards the same type so the detail screen can choose its matching
 * endpoint.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.bean.FaqBean;
import com.rensavio.feature_devicesetting.model.DeviceFaqModel;
import com.rensavio.feature_devicesetting.model.DeviceFaqResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFaqPresenter extends ABaseModelPresenter<DeviceFaqModel.Callback, DeviceFaqModel> implements IPresenter {
    private static final String TAG = DeviceFaqPresenter.class.getSimpleName();

    /**
     * Product id of the current device. It stays 0 when no stored device matches the current MAC,
     * and it is sent only when the FAQ type is "device".
     */
    private int mPid;
    /**
     * FAQ category read from the Intent extra "faqType". It is null if the extra is absent, which
     * makes refreshData take the app FAQ branch.
     */
    private String mFaqType;
    private static final CharSequence FAQ_TYPE_DEVICE = "device";

    @Override
    public DeviceFaqModel createModel() {
        return new DeviceFaqResponcity();
    }

    public void init(Intent intent) {
        AidDeviceBean deviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance().getCurrentMac());
        if (deviceBean != null) {
            this.mPid = deviceBean.getPid();
        }
        if (intent != null) {
            mFaqType = intent.getStringExtra("faqType");
            LogUtil.d(TAG, "mFaqType:" + mFaqType);
            // The raw type string is passed as the title, so the view decides how to label it.
            handleToUi(() -> getUi().updateTitle(mFaqType));
        }
    }

    public void refreshData() {
        // TextUtils.equals accepts null, so a missing type falls through to the app list instead
        // of throwing.
        if (TextUtils.equals(mFaqType, FAQ_TYPE_DEVICE)) {
            Map<String, Object> param = new HashMap<>();
            param.put("pid", mPid);
            HttpHelper.doHttp(HttpProtocolEnum.GET_PRODUCT_FAQ_LIST, param, new HttpHelper.IHttpResult<List<FaqBean>>() {
                @Override
                public void onSuccess(List<FaqBean> result) {
                    LogUtil.d(TAG, "onSuccess:" + JSON.toJSONString(result));
                    handleToUi(() -> getUi().updateFaq(result));
                }

                @Override
                public void onFail(String errCode, String errMsg) {

                }
            });
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("tenantAppId", "ai_dream_ispring");
            HttpHelper.doHttp(HttpProtocolEnum.GET_APP_FAQ_LIST, param, new HttpHelper.IHttpResult<List<FaqBean>>() {
                @Override
                public void onSuccess(List<FaqBean> result) {
                    LogUtil.d(TAG, "onSuccess:" + JSON.toJSONString(result));
                    handleToUi(() -> getUi().updateFaq(result));
                }

                @Override
                public void onFail(String errCode, String errMsg) {

                }
            });
        }
    }

    /**
     * Only faqId and the stored type are routed. FaqDetailPresenter.init reads them back under the
     * same keys "FAQ_ID" and "faqType", and uses the type to pick the device or app detail
     * request.
     */
    public void jumpToDetail(String questions, long faqId) {
        Map<String, Object> param = new HashMap<>();
        param.put("faqType", mFaqType);
        param.put("FAQ_ID", faqId);
        RouterManager.getInstance().jumpActivity("/devicesetting/activity/FaqDetailActivity", param);
    }
}
