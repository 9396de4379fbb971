/*
 * Runs Wi-Fi firmware updates on the device whose MAC the BLE manager currently holds and reports
 * to DeviceWifiOtaPresenter. getCurVersion fetches the installed modules. getNewestVersion, given
 * one of those records, fetches the pending task list and records its size, and startOta then asks
 * the server to install task number completedFirmwareNum, so startOta does nothing before a
 * non-empty newest-version reply. Progress and results arrive as Wi-Fi notifications on the
 * registered BLE listener, which advances completedFirmwareNum and starts the next task after each
 * success. A handler message serves as a six-minute timeout that reports failure, and release
 * cancels it and unregisters the listener.
 */
package com.rensavio.feature_ota.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rensavio.feature_ota.bean.OtaBean;
import com.rensavio.feature_ota.bean.OtaNewestInfoBean;
import com.rensavio.feature_ota.presenter.DeviceWifiOtaPresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.BluetoothUtils;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceWifiOtaRepository implements DeviceWifiOtaModel {
    private static final String TAG = DeviceWifiOtaRepository.class.getSimpleName();

    @Autowired
    UserManagerServer userManagerServer;
    @Autowired
    BleCommandServer bleCommandServer;


    /**
     * Pending task list from the last non-empty newest-firmware reply; it is set together with
     * totalFirmwareNum, so a non-zero total means this is non-null.
     */
    private OtaNewestInfoBean packages;

    /**
     * Identify the device in startOta's request; copied from the OtaBean given to
     * getNewestVersion.
     */
    private Integer did = 0, pid = 0;
    private String iot_id;

    /**
     * Also serves as the index in packages of the task startOta sends next.
     */
    private int completedFirmwareNum = 0; //已执行升级总份数
    private int totalFirmwareNum = 0; //需要执行升级总份数
    /**
     * Module of the task in progress; a progress report only completes a task when its module name
     * equals this.
     */
    private String curModuleName = "";
    /**
     * Highest progress seen for the current task, as whole numbers from the reports; startOta
     * resets it to 0.
     */
    private int curProgress = 0;

    private final DeviceWifiOtaPresenter otaPresenter;


    /**
     * Message code used both for the delayed timeout and for immediate failure reports.
     */
    private static final int OTA_FAILED = 0;
    private static final Long OTA_TIMEOUT = 360000L; // 六分钟

    private AidDeviceBean device;

    /**
     * Bound to the looper of the thread that builds the repository, so failure callbacks run
     * there; Looper.myLooper() is null on a thread without a looper, and the Handler constructor
     * then throws.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == OTA_FAILED) {
                otaPresenter.onOtaFailed();
            }
        }
    };


    public DeviceWifiOtaRepository(DeviceWifiOtaPresenter presenter) {
        // Injection runs first so both services are set before the listener is registered below;
        // either may still be null, and each use checks for that.
        ARouter.getInstance().inject(this);
        this.otaPresenter = presenter;

        String currentMac = AidBleManager.getInstance().getCurrentMac();
        // Without a valid current MAC, device stays null and getCurVersion does nothing.
        if (BluetoothUtils.checkIsMac(currentMac)) {
            device = DeviceInfoHelper.findDeviceByMac(currentMac);
        }
        if (bleCommandServer != null) {
            bleCommandServer.notifyData(mINotifyDataListener);
        }
    }

    @Override
    public void getCurVersion() {
        if (device != null) {
            Map<String, Object> object = new HashMap<>();
            object.put("did", device.getDid());
            HttpHelper.doHttp(device.getDid(), HttpProtocolEnum.DEVICE_GET_FIRMWARE_BY_DID, object, new HttpHelper.IHttpResult<List<OtaBean>>() {
                @Override
                public void onSuccess(List<OtaBean> response) {
                    LogUtil.d(TAG, "checkNewVersion success :" + response.size());
                    otaPresenter.onGetCurVersion(response);
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    super.onFail(errCode, errMsg);
                    // Both query failures are reported the same way, through onLoadingFailed.
                    otaPresenter.onLoadingFailed();
                }
            });
        }
    }

    @Override
    public void getNewestVersion(OtaBean ota) {
        if (userManagerServer == null) return;

        if (ota != null) {

            did = ota.getDid();
            pid = ota.getPid();
            iot_id = ota.getIot_id();

            Map<String, Object> tmp = new HashMap<>();
            // Unix time in seconds, cast to int.
            tmp.put("tmsp", (int) (System.currentTimeMillis() / 1000));
            tmp.put("uid", userManagerServer.getUid());
            tmp.put("did", did);
            tmp.put("pid", pid);
            tmp.put("iotId", iot_id);

            HttpHelper.doHttp(HttpProtocolEnum.DEVICE_GET_NEWEST_FIRMWARE_BY_DID, tmp, new HttpHelper.IHttpResult<OtaNewestInfoBean>() {
                @Override
                public void onSuccess(OtaNewestInfoBean response) {
                    LogUtil.d(TAG, "checkNewVersion success :" + response);
                    // An empty or missing task list is only logged; the presenter gets no
                    // callback, and totalFirmwareNum and packages keep their earlier values.
                    if (response == null || response.getOtaTaskInfoList() == null || response.getOtaTaskInfoList().size() == 0) {
                        LogUtil.i(TAG, "当前已是最新版本");
                    } else {
                        totalFirmwareNum = response.getOtaTaskInfoList().size();
                        packages = response;
                        LogUtil.d("pkc", "package size is " + packages.getOtaTaskInfoList().size());
                        // Only the first task goes to the presenter, but the whole list is kept
                        // for startOta.
                        otaPresenter.onGetNewestVersion(response.getOtaTaskInfoList().get(0));
                    }
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    super.onFail(errCode, errMsg);
                    otaPresenter.onLoadingFailed();
                }
            });

        }
    }

    @Override
    public void startOta() {
        if (userManagerServer == null) return;
        // Returns when no tasks are pending or all are done, which also keeps packages from being
        // read while it is still null.
        if (totalFirmwareNum <= completedFirmwareNum) return;
        curProgress = 0;

        // With 3 tasks and completedFirmwareNum 1, for example, the second task is sent.
        final OtaNewestInfoBean.OtaTaskInfoListDTO firmware = packages.getOtaTaskInfoList().get(completedFirmwareNum);

        if (firmware != null) {
            curModuleName = firmware.getModuleName();
            Map<String, Object> tmp = new HashMap<>();
            tmp.put("tmsp", (int) (System.currentTimeMillis() / 1000));
            tmp.put("uid", userManagerServer.getUid());
            tmp.put("did", did);
            tmp.put("pid", pid);
            tmp.put("iotId", iot_id);
            tmp.put("otaTaskInfo", firmware);

            HttpHelper.doHttp(HttpProtocolEnum.DEVICE_START_OTA, tmp, new HttpHelper.IHttpResult<Object>() {
                @Override
                public void onSuccess(@NonNull Object response) {
                    LogUtil.i(TAG, firmware.getTaskId() + " start ota success index is " + completedFirmwareNum);
                    // Starts the six-minute timeout; each progress notification pushes it back.
                    handler.sendMessageDelayed(handler.obtainMessage(OTA_FAILED), OTA_TIMEOUT);
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    super.onFail(errCode, errMsg);
                    // A failed start request reports failure through the handler at once.
                    handler.sendMessage(handler.obtainMessage(OTA_FAILED));
                }
            });


        }
    }

    private long lastTimeMillis = 0L;
    private static final Long MIN_CLICK_INTERVAL = 3000L;

    /**
     * 3s内不允许重复请求
     */
    protected boolean isTimeEnabled() {
        // The first call always passes because lastTimeMillis starts at 0. After a pass at time t,
        // calls up to t+3000 ms return false without moving the window, and a call at t+3001 ms
        // passes.
        long currentTimeMillis = System.currentTimeMillis();
        long elapsedTime = currentTimeMillis - lastTimeMillis;
        if (elapsedTime > MIN_CLICK_INTERVAL) {
            lastTimeMillis = currentTimeMillis;
            return true;
        }
        return false;
    }

    @Override
    public String getDestVersion() {

        // Returns the target version of the last finished task, at index completedFirmwareNum - 1;
        // after two tasks finish it reads index 1, and before any finishes it returns null.
        if (packages == null || packages.getOtaTaskInfoList() == null || completedFirmwareNum <= 0 || packages.getOtaTaskInfoList().size() < completedFirmwareNum - 1) {
            return null;
        }

        return packages.getOtaTaskInfoList().get(completedFirmwareNum - 1).getDestVersion();
    }

    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        // 上一次收到的内容，用于过滤重复通知
        private CharSequence lastValue = "temp";

        @Override
        public void onNotify(Object serviceUuid, String characterUuid) {
            System.out.println(characterUuid);
        }

        @Override
        public void onWifiNotify(String key, String value) {
            // A value equal to the previous notification is dropped whatever its key, so different
            // keys carrying the same text also suppress each other.
            if (TextUtils.equals(value, lastValue)) {
                LogUtil.e("pkc", "垃圾重复内容：" + value);
                return;
            }
            lastValue = value;
            LogUtil.d("pkc", "key is " + key + "---value is " + value);

            if (TextUtils.equals(key, "OTA_UPGRADE")) {
                // SUCCEEDED starts the next task unless all are done; any other upgrade status
                // cancels the timeout and fails at once.
                if (value.contains("SUCCEEDED")) {
                    LogUtil.d("pkc", "firmware installed success");
                    if (!isOtaComplete()) {
                        startOta();
                    }
                } else {
                    handler.removeMessages(OTA_FAILED);
                    otaPresenter.onOtaFailed();
                    return;
                }

            }

            if (TextUtils.equals(key, "OTA_PROGRESS")) {
                if (value.contains("step")) {
                    int stepIndex = value.indexOf("step");//OTA固件升级进度
                    // Takes the five characters starting five past step and keeps only digits and
                    // dots; in moduleName=abc, step=42.5} the slice is 42.5}, giving 42.5. The
                    // value must reach ten characters past step or substring throws, and an empty
                    // result makes parseFloat throw.
                    String progress = value.substring(stepIndex + 5, stepIndex + 10).replaceAll("[^\\d.]", "");
                    System.out.println(progress);

                    // Each progress report restarts the six-minute timeout.
                    handler.removeMessages(OTA_FAILED);
                    handler.sendMessageDelayed(handler.obtainMessage(OTA_FAILED), OTA_TIMEOUT);

                    // The cast below truncates, so 99.9 counts as 99 and only a full 100 completes
                    // the task.
                    float curr = Float.parseFloat(progress);
                    //取最大进度，不允许往回走
                    curProgress = Math.max(curProgress, (int) curr);
                    LogUtil.d("pkc", "r set curProgress =" + curProgress);
                    //获取当前升级的模块名称，判断是否升级完成
                    String moduleName = value.substring(value.indexOf("moduleName") + 11, stepIndex - 2);
                    System.out.println(moduleName);
                    System.out.println(curModuleName);

                    // The module name is cut from 11 characters past moduleName to 2 before step,
                    // giving abc for the sample above. Clearing curModuleName after a completion
                    // stops further 100 reports for that module from counting again before the
                    // next startOta.
                    if (curProgress == 100 && TextUtils.equals(moduleName, curModuleName)) {
                        completedFirmwareNum++;
                        curModuleName = "";
                        LogUtil.d(TAG, "已升级完一件");
                    }

                    // All tasks are finished, so the timeout is cancelled and no late failure is
                    // reported.
                    if (completedFirmwareNum == totalFirmwareNum) {
                        LogUtil.d(TAG, "已升级完固件");
                        handler.removeMessages(OTA_FAILED);
                    }

                    // The label shows the task in progress out of the total, capped at the total:
                    // with 3 tasks, 1 done gives 2/3 and 3 done gives 3/3.
                    otaPresenter.onLoading(Math.min(completedFirmwareNum + 1, totalFirmwareNum) + "/" + totalFirmwareNum, curProgress);

                }
            }

        }
    };

    @Override
    public int getCurProgress() {
        return curProgress;
    }

    @Override
    public void setCurProgress() {
        // Adds 20 with no upper cap and reports the new value.
        curProgress = curProgress + 20;
        otaPresenter.onLoading("asdasd", curProgress);
    }

    @Override
    public boolean isOtaComplete() {
        // Also true before any task list arrives, when both counts are 0.
        return completedFirmwareNum == totalFirmwareNum;
    }

    @Override
    public void release() {
        // Cancels a pending timeout and stops notifications, so neither the timeout nor the
        // listener reaches the presenter afterward.
        handler.removeMessages(OTA_FAILED);
        if (bleCommandServer != null) {
            bleCommandServer.unregisterNotify(mINotifyDataListener);
        }
    }
}
