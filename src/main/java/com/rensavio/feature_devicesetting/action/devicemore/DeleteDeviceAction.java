/*
 * Asks the user to confirm, then removes the current BLE device. It looks up the stored device
 * record by the current MAC, shows a progress dialog and sends the unbind request with the
 * record's did. On success it disconnects, deletes the device record and its local configuration,
 * then shows a success toast and opens the main activity. On failure the outcome depends on the
 * product record for the device's pid and on the error message, and only LOCAL_WIFI products are
 * marked deleted locally and treated as success. Both dialogs are built on first use and reused on
 * later calls.
 */
package com.rensavio.feature_devicesetting.action.devicemore;

import android.text.TextUtils;
import android.view.View;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class DeleteDeviceAction extends BaseAction {


    /**
     * Serves both as the action name passed to the superclass and as the log tag.
     */
    public static final String TAG = "DeleteDeviceAction";
    /**
     * Confirmation dialog, created on the first onAction and kept for later clicks; release()
     * dismisses it if it is showing.
     */
    private BaseTipDialog mDeleteDlg;
    /**
     * Progress dialog, created on the first confirmed deletion and reused; each branch of the
     * request callback dismisses it if it is showing.
     */
    private BaseProgressDialog mProgressDialog;

    /**
     * Registers this action under the fixed type "CLICK_ACTION", with TAG and the given name.
     */
    public DeleteDeviceAction(String name) {
        super("CLICK_ACTION", TAG, name);
    }

    /**
     * The map argument is ignored; each call only shows the confirmation dialog, and the isShowing
     * check keeps it from being shown twice.
     */
    @Override
    public void onAction(Map<String, Object> map) {
        if (mDeleteDlg == null) {
            mDeleteDlg = new BaseTipDialog.Builder(mContext)
                    .setTitleText(mABaseModelPresenter.getString(R.string.aid_delete_device))
                    .setContentText(mABaseModelPresenter.getString(R.string.check_if_delete_device))
                    .setOkText(mABaseModelPresenter.getString(R.string.aid_ok))
                    .setCancelText(mABaseModelPresenter.getString(R.string.aid_cancel))
                    .setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCurrentDevice();
                            if (mDeleteDlg.isShowing()) {
                                mDeleteDlg.dismiss();
                            }
                        }
                    })
                    .build();
        }
        if (!mDeleteDlg.isShowing()) {
            mDeleteDlg.show();
        }
    }

    /**
     * Returns without showing any dialog or sending a request when no stored device matches the
     * current MAC.
     */
    private void deleteCurrentDevice() {
        AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(AidBleManager.getInstance()
                .getCurrentMac());
        if (aidDeviceBean == null) {
            return;
        }
        if (null == mProgressDialog) {
            mProgressDialog = new BaseProgressDialog.Builder(mContext)
                    .setTitleText(mContext.getString(R.string.aid_deleteing)).build();
        }
        // Showing the dialog goes through handleToUi, as do all later dialog and toast updates in
        // the callbacks.
        mABaseModelPresenter.handleToUi(() -> {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        // The unbind request identifies the device only by its did.
        params.put("did", aidDeviceBean.getDid());
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_UNBIND_USER, params,
                new HttpHelper.IHttpResult<Object>() {

            @Override
            public void onSuccess(Object result) {
                // Local cleanup runs in this order: disconnect the current MAC, delete the device
                // record, then clear the local configuration keyed by the record's id.
                LogUtil.d(TAG, "unBindDevice success");
                //断开连接
                AidBleManager.getInstance().disConnectDevice(AidBleManager.getInstance()
                        .getCurrentMac());
                //删除相关数据
                DeviceInfoHelper.delete(aidDeviceBean);
                //清空本地配置
                LocalDeviceHelper.deleteByDevId(aidDeviceBean.getId());

                // Unlike the other handleToUi calls, this one also passes 1000 as a second
                // argument.
                mABaseModelPresenter.handleToUi(() -> {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtils.showText(mABaseModelPresenter.getString(R.string
                                    .aid_delete_success));
                            CommonHelper.getInstance().gotoMainActivity(mContext);
                        }, 1000);
            }

            @Override
            public void onFail(String code, String message) {
                // With no product record for the pid, the progress is closed and the error shown.
                AidProductInfoBean productByPid = ProductInfoHelper.getProductByPid(aidDeviceBean
                        .getPid());
                if(productByPid == null) {
                    mABaseModelPresenter.handleToUi(() -> {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showText(message);
                    });
                    return;
                }
                // A failure whose message equals this exact text is shown as-is, even for
                // LOCAL_WIFI products, so this check takes precedence over the local-delete path.
                if (TextUtils.equals("设备归属用户错误", message)) {
                    mABaseModelPresenter.handleToUi(() -> {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showText(message);
                    });

                } else {
                    //本地wifi设备在解绑失败时仅做本地删除
                    if (TextUtils.equals(productByPid.getProtocolTypeKey(),
                            "LOCAL_WIFI")) {
                        // Rather than deleting the row, the record is kept with upload state 3 and
                        // saved, and the local device entry keyed by MAC is flagged as deleted.
                        aidDeviceBean.setUploadState(3);
                        DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
                        LocalDeviceHelper.setDeviceDeleteState(aidDeviceBean.getMac());
                        // This branch reports success and opens the main activity even though the
                        // server unbind failed.
                        mABaseModelPresenter.handleToUi(() -> {
                            ToastUtils.showText(mABaseModelPresenter.getString(R.string.aid_delete_success));
                            CommonHelper.getInstance().gotoMainActivity(mContext);
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        });

                    } else {
                        // Any other product type shows the server message and leaves the user on
                        // the current screen.
                        mABaseModelPresenter.handleToUi(() -> {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtils.showText(message);
                        });
                    }
                }
            }
        });
    }

    /**
     * Only the confirmation dialog is dismissed here.
     */
    @Override
    public void release() {
        if (mDeleteDlg != null && mDeleteDlg.isShowing()) {
            mDeleteDlg.dismiss();
        }
    }
}
