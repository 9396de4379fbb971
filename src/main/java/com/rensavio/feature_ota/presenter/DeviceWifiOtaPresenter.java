/*
 * Drives the device firmware update screen by forwarding view requests to DeviceWifiOtaModel and
 * relaying results back to the view through handleToUi. createModel passes this presenter to
 * DeviceWifiOtaRepository, and the public on methods relay to the view. onGetCurVersion chains
 * into the newest-version lookup, so the version check always comes before the newest-version
 * lookup.
 */
package com.rensavio.feature_ota.presenter;

import com.rensavio.feature_ota.bean.OtaBean;
import com.rensavio.feature_ota.bean.OtaNewestInfoBean;
import com.rensavio.feature_ota.model.DeviceWifiOtaModel;
import com.rensavio.feature_ota.model.DeviceWifiOtaRepository;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_util.NetworkHelper;

import java.util.List;

@CheckState
public class DeviceWifiOtaPresenter extends AidBasePresenter<DeviceWifiOtaModel.Callback, DeviceWifiOtaModel> implements IPresenter {

    private static final String TAG = "DeviceWifiOtaPresenter";

    @Override
    public DeviceWifiOtaModel createModel() {
        // The current BLE connection is dropped before the repository is built, each time a model
        // is created.
        AidBleManager.getInstance().disConnectDevice(AidBleManager.getInstance().getCurrentMac());
        return new DeviceWifiOtaRepository(this);
    }

    public void checkNetwork() {
        NetworkHelper.getInstance().initNetworkReceiver(netState -> {
            // A state of 100 is handled as disconnected, and every other state requests the
            // current version again.
            if (netState == 100) {
                handleToUi(() -> getUi().onNetWorkDisconnect());
            } else {
                getCurVersion(); //连接状态下获取设备当前版本号
            }
        });
    }

    public void getCurVersion() {
        getModel().getCurVersion();
    }

    public void onGetCurVersion(List<OtaBean> vers) {
        // Null or empty lists are ignored. Otherwise only the first entry is shown and used to
        // look up the newest version.
        if (vers == null || vers.size() == 0) {
            return;
        }

        handleToUi(() -> getUi().onCheckNewVersion(vers.get(0).getVersion()));
        getModel().getNewestVersion(vers.get(0));    //获取最新版本
    }

    public void onGetNewestVersion(OtaNewestInfoBean.OtaTaskInfoListDTO dto) {
        if (dto != null) {
            handleToUi(() -> getUi().onGetNewestVersion(dto));
        }
    }

    public void startOta() {
        getModel().startOta();
    }

    public void onLoading(String tag, int progress) {
        handleToUi(() -> getUi().onLoading(tag, progress));
    }

    public void onFirmwareInstalled() {
    }

    public void onOtaComplete(String destVer) {
        handleToUi(() -> getUi().onOtaComplete(destVer));
    }

    public void onOtaFailed() {
        handleToUi(() -> getUi().onOtaFailed());
    }

    public void onLoadingFailed() {
        handleToUi(() -> getUi().onLoadingFailed());
    }

    public String getDestVersion() {
        return getModel().getDestVersion();
    }

    /**
     * getCurProgress and isOtaComplete are polled by the view's progress animation on each frame.
     */
    public int getCurProgress() {
        return getModel().getCurProgress();
    }

    public void setCurProgress() {
        getModel().setCurProgress();
    }

    public boolean isOtaComplete() {
        return getModel().isOtaComplete();
    }
}
