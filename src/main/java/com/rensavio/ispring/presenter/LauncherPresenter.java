/*
 * Decides the launch flow and waits for background module setup before opening the main screen.
 * init starts module setup on the thread pool, then shows the privacy dialog, the guide or the
 * launch screen depending on two stored flags. Module setup initialises routing, configuration and
 * 3D features, choosing 3D models from the user's stored devices. finishGuide polls the
 * isInitModule flag that the background task sets and navigates once it is true.
 */
package com.rensavio.ispring.presenter;

import android.text.TextUtils;

import com.rensavio.ispring.model.LauncherModel;
import com.rensavio.ispring.model.LauncherResponcity;
import com.rensavio.lib_3d.api.Feature3DApi;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class LauncherPresenter extends ABaseModelPresenter<LauncherModel.Callback, LauncherModel>
        implements IPresenter {

    private static final String TAG = LauncherPresenter.class.getSimpleName();

    /**
     * Retry interval in milliseconds for finishGuide while module setup is still running.
     */
    private static final long LANCHER_DELAY_TIME = 1000;

    @Autowired
    UserManagerServer userManagerServer;

    /**
     * Written by the background setup task in init and read by finishGuide on the UI side; it
     * stays false until every step of initModule has returned.
     */
    private boolean isInitModule = false;

    @Override
    public LauncherModel createModel() {
        return new LauncherResponcity();
    }

    public void init() {
        // Module setup always starts, even when the privacy dialog or the guide is shown, so it
        // can finish while the user is still on those screens.
        ThreadPoolUtils.post(() -> {
            initModule();
            LogUtil.d(TAG, "finish initial");
            this.isInitModule = true;
        });

        // The privacy flag is checked first, then the guide flag, so a user who has not accepted
        // the privacy terms never sees the guide or reaches finishGuide from here.
        if (!SpUtils.getBoolean("PROTOCAL_AGREE", false)) {
            getUi().showPrivacyDlg();
            return;
        }

        if (!isGuideShow()) {

            getUi().showGuide();
            return;
        }

        getUi().showLancher();

        finishGuide();
    }

    private void initModule() {
        LogUtil.d(TAG, "initModule start");
        RouterManager.getInstance().init(ContextUtil.getApplication());
        ConfigHelper.getInstance().initAppConfig();
        ConfigHelper.getInstance().refreshProductList();

        Feature3DApi.getInstance().init();

        LogUtil.d(TAG, "initModule finish");
        initBedControl();
        ConfigHelper.getInstance().initHealthLabel();
        if (userManagerServer != null) {
            ConfigHelper.getInstance().downloadFeature3DFile(userManagerServer.getGid());
        }
        CommonHelper.getInstance().initDeviceConfig();
    }

    /**
     * Calls initRouter with this presenter before userManagerServer is read; if the field is still
     * null, or the family has no stored devices for the current uid, no device-specific 3D model
     * is initialised.
     */
    private void initBedControl(){
        RouterManager.getInstance().initRouter(this);
        if (userManagerServer == null) {
            LogUtil.d(TAG, "userManagerServer null");
            return;
        }
        List<AidDeviceBean> allDevice = DeviceInfoHelper.findDevicesByFamilyAndUser(userManagerServer.getGid(), ContextUtil.getUid());
        if (allDevice == null || allDevice.size() == 0) {
            LogUtil.d(TAG, "allDevice null");
            return;
        }

        // Collects distinct ids: the share type of each "Wi-Fi" product and the literal
        // "LOCAL_WIFI" for local Wi-Fi products. Example: two Wi-Fi devices with share type A and
        // one LOCAL_WIFI device give ids [A, LOCAL_WIFI], so there is one electric-bed init with A
        // and one mattress init.
        List<String> ids = new ArrayList<>();
        for (AidDeviceBean bean : allDevice) {
            AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(bean.getPid());
            if (aidProductInfoBean == null) {
                LogUtil.d(TAG, "aidProductInfoBean null");
                continue;
            }
            LogUtil.d(TAG, "aidProductInfoBean:" + JSON.toJSONString(aidProductInfoBean));

            if (TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "Wi-Fi")) {
                String shareId = aidProductInfoBean.getShareType();
                if (!ids.contains(shareId)) {
                    ids.add(shareId);
                }
            } else if (TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")) {
                if (!ids.contains("LOCAL_WIFI")) {
                    ids.add("LOCAL_WIFI");
                }
            }
        }

        for (String id : ids) {
            if (TextUtils.equals(id, "LOCAL_WIFI")) {
                Feature3DApi.getInstance().initMattress3D();
            } else {
                Feature3DApi.getInstance().initEletricBed3D(id);
            }

        }
    }

    public boolean isGuideShow() {
        return SpUtils.getBoolean("IS_SHOW_GUIDE", false);
    }

    /**
     * Polls until module setup is done. If setup takes 2.5 s, the checks come at about 0, 1, 2 and
     * 3 s, and navigation happens at the 3 s check. Once the flag is set, a second handleToUi is
     * posted from inside the first, and that one calls gotoMainActivity.
     */
    public void finishGuide() {
        LogUtil.d(TAG, "finishGuide:" + isInitModule);
        if (isInitModule) {
            handleToUi(() -> handleToUi(() -> {
                getUi().gotoMainActivity();
            }));
        } else {
            handleToUi(() -> finishGuide(), LANCHER_DELAY_TIME);
        }

    }
}
