/*
 * Exposes massager features as an ARouter service: it opens the massager screen and turns the
 * device's massage settings into display strings for a caller. init must run first so that ARouter
 * injects the BLE command and user services; without the BLE service, onRefeshData returns early.
 * onRefeshData reads the "Massage" config once and also registers a notify listener. Both paths go
 * through setData to the caller's IOnDataRefresh, kept in mIOnDataRefresh. release unregisters
 * that listener.
 */
package com.rensavio.feature_masagar.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_masagar.R;
import com.rensavio.feature_masagar.view.MasagarActivity;
import com.rensavio.feature_masagar.view.MasagerTipDlg;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.blebean.MasagerBean;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.masager.MasagarServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/masager/MasagerServer")
public class MasagerApi implements MasagarServer {

    private static final String TAG = "MasagerApi";

    BleCommandServer bleCommandServer;

    UserManagerServer userManagerServer;
    private IOnDataRefresh mIOnDataRefresh;

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onJumpto(Context context) {
        if (userManagerServer != null) {
            userManagerServer.getUid();
        }
        // A missing flag counts as a first visit, so the tip dialog is shown before the activity
        // opens.
        if (SpUtils.getBoolean("MASAGER_IS_FIRST", true)) {
            //step 添加首访页面
            LogUtil.d(TAG, "onJumpto dlg");
            MasagerTipDlg masagerTipDlg = new MasagerTipDlg(context);
            masagerTipDlg.setOkButtonText(context.getString(R.string.aid_known_it));
            // The flag is saved as false in this click handler, before the activity starts and the
            // tip closes.
            masagerTipDlg.setOkClickListener(v -> {
                SpUtils.save("MASAGER_IS_FIRST", false);
                Intent intent = new Intent(context, MasagarActivity.class);
                context.startActivity(intent);
                masagerTipDlg.dismiss();
            });
            masagerTipDlg.show();
            return;
        }
        Intent intent = new Intent(context, MasagarActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onRefeshData(IOnDataRefresh iOnDataRefresh) {
        if (bleCommandServer == null || iOnDataRefresh == null) {
            return;
        }
        // SpUtils.initKey builds the key from the user id (-1 when there is no user service), the
        // device id for the current BLE address and the flag name. A missing value counts as true,
        // and then the caller gets the closed state without any device read.
        boolean masagerIsFirst = SpUtils.getBoolean(SpUtils.initKey(userManagerServer != null ? userManagerServer.getUid() : -1L, DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()), "MASAGER_IS_FIRST"), true);
        if(masagerIsFirst){
            List<String> list = new ArrayList<>();
            list.add(ContextUtil.getContext().getString(R.string.aid_close));
            iOnDataRefresh.onRefresh(false, list);
            return;
        }
        // The callback is kept so later device notifications reach the same caller; a new call
        // replaces the earlier callback.
        mIOnDataRefresh = iOnDataRefresh;
        bleCommandServer.notifyData(mINotifyDataListener);
        bleCommandServer.readConfigControl("Massage", new IReadDeviceCallback<MasagerBean>() {
            @Override
            public void onResult(MasagerBean masagerBean) {
                LogUtil.d(TAG,"onRefeshData:"+ JSON.toJSON(masagerBean));
                if (masagerBean == null) {
                    return;
                }
                boolean isChecked = false;
                // The massager counts as on only when volume, type and duration are all nonzero;
                // for example, vol 2, type 1 and duration 0 count as off.
                if(masagerBean.getVol() != 0 && masagerBean.getType() != 0 && masagerBean.getDuration() != 0){
                    isChecked = true;
                }
                setData(isChecked, masagerBean, iOnDataRefresh);
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"onRefeshData:onFail");
            }
        });
    }

    @Override
    public void release() {
        if (bleCommandServer != null) {
            // This unregisters the same listener instance that onRefeshData registered.
            bleCommandServer.unregisterNotify(mINotifyDataListener);
        }
    }

    private void setData(boolean isChecked, MasagerBean masagerBean, IOnDataRefresh iOnDataRefresh) {
        if (iOnDataRefresh == null) {
            return;
        }
        // In the on state the list holds the countdown, then a mode string for type 1 to 3, then a
        // level string for vol 1 to 3. Other values add no entry, so the list can be shorter. For
        // example, countdown 15, type 2 and vol 3 give "15", the aid_model_pulse string and the
        // aid_high string.
        List<String> data = new ArrayList<>();
        if(!isChecked) {
            data.add(ContextUtil.getContext().getString(R.string.aid_close));
            iOnDataRefresh.onRefresh(isChecked, data);
            return;
        }
        data.add(String.valueOf(masagerBean.getCountdown()));
        switch (masagerBean.getType()) {
            case 1:
                data.add(ContextUtil.getContext().getString(R.string.aid_model_continuous));
                break;
            case 2:
                data.add(ContextUtil.getContext().getString(R.string.aid_model_pulse));
                break;
            case 3:
                data.add(ContextUtil.getContext().getString(R.string.aid_model_wave));
                break;
        }

        switch (masagerBean.getVol()) {
            case 1:
                data.add(ContextUtil.getContext().getString(R.string.aid_low));
                break;
            case 2:
                data.add(ContextUtil.getContext().getString(R.string.aid_middle));
                break;
            case 3:
                data.add(ContextUtil.getContext().getString(R.string.aid_high));
                break;
        }
        iOnDataRefresh.onRefresh(isChecked, data);
    }

    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(Object o, String cmd) {
            // Only notifications for the "Massage" command that carry a MasagerBean are handled;
            // all others are ignored.
            if (TextUtils.equals(cmd, "Massage")) {
                if (o instanceof MasagerBean) {
                    MasagerBean masagerBean = (MasagerBean) o;
                    boolean isChecked = false;
                    if(masagerBean.getVol() != 0 && masagerBean.getType() != 0 && masagerBean.getDuration() != 0){
                        isChecked = true;
                    }
                    // Results go to the callback stored by the last onRefeshData; setData returns
                    // at once if none is stored.
                    setData(isChecked, masagerBean, mIOnDataRefresh);
                }
            }
        }

        @Override
        public void onWifiNotify(String cmd, String json) {

        }
    };


}
