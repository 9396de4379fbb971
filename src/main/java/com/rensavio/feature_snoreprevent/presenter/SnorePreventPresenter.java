/*
 * Drives the snore-prevention screen by keeping a level (0 off, 1 to 3 low to high) and an open
 * flag in step with the device's SnoreConf setting over BLE. createModel injects the services and
 * registers a listener that mirrors device pushes, and release must be called to unregister it.
 * init loads the level saved for this user and device, and refreshState either reads the device
 * or, on first entry, turns it on at level 1. switchState and selectFreq write changes, and each
 * write's result reaches the view through handleToUi.
 */
package com.rensavio.feature_snoreprevent.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_snoreprevent.R;
import com.rensavio.feature_snoreprevent.model.SnorePreventModel;
import com.rensavio.feature_snoreprevent.model.SnorePreventResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.launcher.ARouter;

@CheckState(checkCtrlState = true)
public class SnorePreventPresenter extends AidBasePresenter<SnorePreventModel.Callback, SnorePreventModel> implements IPresenter {
    private final static String TAG = "SnorePreventPresenter";
    private boolean isOpen = false;
    /**
     * Last nonzero level; it is left unchanged when the feature turns off, so doNext can reopen at
     * it.
     */
    private int mCurrentFrequen = 0;
    private BaseTipDialog baseTipDialog;

    BleCommandServer bleCommandServer;
    UserManagerServer userManagerServer;
    /**
     * Set from the intent in init; it makes the next refreshState switch the feature on at level 1
     * once instead of reading the device.
     */
    private boolean isFirstIn;

    @Override
    public SnorePreventModel createModel() {
        // Injection must come before the listener registration, otherwise bleCommandServer is
        // still null and no device pushes are received.
        ARouter.getInstance().inject(this);
        if (null != bleCommandServer) {
            bleCommandServer.notifyData(mINotifyDataListener);
        }
        return new SnorePreventResponcity();
    }

    /**
     * Pairs with the registration in createModel; without it the listener keeps receiving
     * SnoreConf pushes for this presenter.
     */
    public void release() {
        if (null != bleCommandServer) {
            bleCommandServer.unregisterNotify(mINotifyDataListener);
        }
    }

    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(Object value, String did) {
            // The listener receives every notification, and only SnoreConf values of type Integer
            // change state.
            if (!TextUtils.equals(did, "SnoreConf")) {
                return;
            }
            if (value instanceof Integer) {
                int frequen = (int) value;
                // A pushed 0 turns the feature off but keeps mCurrentFrequen; either way the value
                // is written back through setSnoreState, which also updates the view on success.
                if (frequen == 0) {
                    isOpen = false;
                    setSnoreState(0);
                } else {
                    isOpen = true;
                    mCurrentFrequen = frequen;
                    setSnoreState(mCurrentFrequen);
                }
            }
        }

        @Override
        public void onWifiNotify(String did, String value) {

        }
    };

    /**
     * 选择打鼾频率的多少 0 = close、1 =低、2 =中、3 =高，
     */
    public void selectFreq(int frequen) {
        LogUtil.d(TAG, "frequen");
        // While off, the tapped level is rejected and the view is reset to 0 without any write.
        if (!isOpen) {
            getUi().updateFrequenState(0);
            return;
        }
        handleToUi(() -> {
            getUi().showProgress();
        });
        // Stored before the write so the success handler saves and shows this level.
        this.mCurrentFrequen = frequen;

        setSnoreState(frequen);
    }

    private void setSnoreState(int frequen) {
        if (bleCommandServer == null) {
            LogUtil.d(TAG, "bleCommandServer null");
            return;
        }
        bleCommandServer.writeConfigControl("SnoreConf", frequen, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "onSuccess:" + mCurrentFrequen + " isOpen：" + isOpen);
                handleToUi(() -> {
                    // Closes the confirm dialog from switchState if it is still showing.
                    if (baseTipDialog != null && baseTipDialog.isShowing()) {
                        baseTipDialog.dismiss();
                    }

                    // Only an open state persists the level; a close write shows 0 and leaves the
                    // saved level untouched.
                    if (isOpen) {
                        SpUtils.save(getSaveKey(), mCurrentFrequen);
                        getUi().updateFrequenState(mCurrentFrequen);
                    } else {
                        getUi().updateFrequenState(0);
                    }
                });
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG, "setSnoreState onFail");
                handleToUi(() -> {
                    getUi().setSnoreFail();
                });
            }
        });
    }

    public String getSaveKey() {
        // Falls back to uid -1 when the user service is missing; the key also includes the current
        // device's did, so each user and device pair keeps its own saved level.
        long uid = -1L;
        if (null != userManagerServer) {
            uid = userManagerServer.getUid();
        }
        return SpUtils.initKey(uid, DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()), "SNORE_STATE_SAVE");
    }

    public void refreshState() {
        // On first entry the device is not read: the feature is forced on at level 1 and written
        // through selectFreq, which passes its isOpen check because isOpen was just set.
        if (isFirstIn) {
            isOpen = true;
            mCurrentFrequen = 1;
            selectFreq(mCurrentFrequen);
            isFirstIn = false;
            return;
        }
        LogUtil.d(TAG, "refreshState");
        IReadDeviceCallback iReadDeviceCallback = new IReadDeviceCallback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                LogUtil.d(TAG, "refreshState:" + integer);
                int frequen = 0;
                // A reading of 0 shows 0 in the view but keeps mCurrentFrequen, so a later open
                // restores the old level.
                if (integer == 0) {
                    isOpen = false;
                } else {
                    isOpen = true;
                    mCurrentFrequen = integer;
                    frequen = mCurrentFrequen;
                }
                int uiFrequen = frequen;
                handleToUi(() -> {
                    getUi().updateFrequenState(uiFrequen);
                });
            }

            @Override
            public void onFail() {
                // A failed read leaves both state and view unchanged.
                LogUtil.d(TAG, "onFail");
            }
        };

        if (bleCommandServer != null) {
            bleCommandServer.readConfigControl("SnoreConf", iReadDeviceCallback);
        }
    }


    public void switchState() {
        LogUtil.d(TAG, "switchState:" + isOpen);
        // Flips before doNext, which reads the new value. Opening writes at once; closing flips
        // only once confirmed.
        if (!isOpen) {
            isOpen = true;
            doNext();
        } else {
            baseTipDialog = new BaseTipDialog.Builder(getUi().getContext())
                    .setTitleText(getString(R.string.confirm_close_Snore))
                    .setCancelText(getString(R.string.aid_cancel))
                    .setOkText(getString(R.string.aid_ok))
                    .setOkClickListener(v -> {
                        isOpen = false;
                        doNext();
                        handleToUi(() -> {
                            getUi().showProgress();
                        });
                    })
                    .build();
            baseTipDialog.show();
        }
    }

    private void doNext() {
        if (isOpen) {
            // Opening with no remembered level starts at 1, e.g. a first open gives 1, while a
            // reopen after level 3 gives 3.
            mCurrentFrequen = mCurrentFrequen == 0 ? 1 : mCurrentFrequen;
        }
        LogUtil.d(TAG, "isOpen:" + isOpen + " mCurrentFrequen:" + mCurrentFrequen);
        setSnoreState(isOpen ? mCurrentFrequen : 0);
    }

    public void init(Intent intent) {
        if (null != intent) {
            // A missing extra counts as not first entry.
            isFirstIn = intent.getBooleanExtra("IS_FIRST_TIME_SNORE_IN", false);
            LogUtil.d(TAG, "init:" + isFirstIn);
        }
        // A stored -1 returns here without touching state or view; any other value seeds
        // mCurrentFrequen and the view's refreshState.
        int frequen = SpUtils.getInt(getSaveKey());
        if (frequen == -1) {
            return;
        } else {
            mCurrentFrequen = frequen;
        }
        handleToUi(() -> {
            getUi().refreshState(mCurrentFrequen);
        });
    }
}
