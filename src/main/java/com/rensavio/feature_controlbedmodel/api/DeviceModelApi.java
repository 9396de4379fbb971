/*
 * Implements the routed DeviceModelServer: it builds and tracks the bed-mode views, the pump view
 * and the pump dialog for callers. When the user selects a mode in either mode view, the
 * registered IModelSelectListener is asked for permission. If it agrees, the head, waist and foot
 * angles go to the bed as one "BedAngle" write through the injected BleCommandServer. Angles
 * reported through updateCurrentAngel are stored and passed on when the user opens the add-mode
 * screen. init runs router injection on this instance, and release drops the view and dialog
 * references.
 */
package com.rensavio.feature_controlbedmodel.api;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.rensavio.feature_controlbedmodel.view.AidBaseModeView;
import com.rensavio.feature_controlbedmodel.view.DefaultModeViewForSerta;
import com.rensavio.feature_controlbedmodel.view.ModeView;
import com.rensavio.feature_controlbedmodel.view.ModeViewForKK;
import com.rensavio.feature_controlbedmodel.view.ModeViewForSerta;
import com.rensavio.feature_controlbedmodel.view.PumpModeSettingDialog;
import com.rensavio.feature_controlbedmodel.view.PumpModelView;
import com.rensavio.feature_controlbedmodel.widget.BedModelAdapter;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/devicemodel/DeviceModelServer")
public class DeviceModelApi implements DeviceModelServer {
    private static final String TAG = "DeviceModelApi";
    /**
     * Filled by router injection from init; setModel checks it and only logs while it is null.
     */
    @Autowired
    BleCommandServer bleCommandServer;
    /**
     * Holds only the most recently built mode view; each initDeviceModelView call replaces it, so
     * refreshData and setConnected reach just that one.
     */
    private AidBaseModeView modeView;
    private AidBaseModeView mDefaultView;
    private PumpModeSettingDialog mPumpModeSettingDialog;
    private PumpModelView mPumpModelView;
    private int mCurrentModeViewType = 0;
    private DeviceModelServer.IModelSelectListener mIModelSelectListener;
    /**
     * Latest angles from updateCurrentAngel, each 0 until reported; gotoAddModel uses them instead
     * of the tapped mode's values.
     */
    private int mHeadAngel;
    private int mWristAngel;
    private int mFootAngel;
    @Override
    public View initDeviceModelView(Context context, int viewType) {
        mCurrentModeViewType =  viewType;
        // 0: default view, 1: KK view, 2: Serta view
        if(viewType == 0) {
            modeView = new ModeView(context);
        } else if(viewType == 1) {
            modeView = new ModeViewForKK(context);
        } else if(viewType == 2) {
            modeView = new ModeViewForSerta(context);
        } else {
            // Any viewType outside 0 to 2, such as 3 or -1, falls back to the plain ModeView.
            modeView = new ModeView(context);
        }
        modeView.setModeViewClickListener(new BedModelAdapter.IModelSelect() {
            @Override
            public void onSelectItem(int head, int wrist, int feet) {
                // With no listener registered the tap does nothing; if onGotoTarget returns false
                // the bed is not moved and only a log line is written.
                if(mIModelSelectListener != null) {
                    if(mIModelSelectListener.onGotoTarget(head, wrist, feet)) {
                        setModel(head, wrist, feet);
                    } else {
                        LogUtil.d(TAG, "on has peple");
                    }
                }
            }

            @Override
            public void onGotoAdd() {
             gotoAddModel();
            }
        });
        return modeView;
    }

    @Override
    public View initDefaultModeView(Context context) {
        mDefaultView = new DefaultModeViewForSerta(context);
        // Same gate as the mode view: the listener decides whether the chosen angles are written
        // to the bed.
        mDefaultView.setModeViewClickListener(new BedModelAdapter.IModelSelect() {
            @Override
            public void onSelectItem(int head, int wrist, int feet) {
                if(mIModelSelectListener != null) {
                    if(mIModelSelectListener.onGotoTarget(head, wrist, feet)) {
                        setModel(head, wrist, feet);
                    } else {
                        LogUtil.d(TAG, "on has peple");
                    }
                }
            }

            @Override
            public void onGotoAdd() {
                gotoAddModel();
            }
        });
       return mDefaultView;
    }

    @Override
    public void refreshModelView() {
        // Either view may not have been built yet, so each one is refreshed only when present.
        if(modeView != null) {
            modeView.refreshData();
        }
        if(mDefaultView != null) {
            mDefaultView.refreshData();
        }
    }

    private void  gotoAddModel() {
        // The extras carry the stored angles, so a new mode starts from the bed's last reported
        // position; the waist angle goes under the WRIST key.
        Map<String,Object> map =new HashMap<>();
        map.put("MODEL_HEAD_VALUE",mHeadAngel);
        map.put("MODEL_WRIST_VALUE",mWristAngel);
        map.put("MODEL_FEET_VALUE",mFootAngel);
        RouterManager.getInstance().jumpActivity("/devicemodel/BedModelAddActivity",map);
    }

    @Override
    public void updateCurrentAngel(String indentifier,Integer value) {
        // Each of the three identifiers updates one field; any other identifier changes nothing
        // but is still logged. A null identifier throws NullPointerException in the string switch,
        // and a null value for a matching key throws when it is unboxed.
        switch (indentifier) {
            case "HeadAngle":
                mHeadAngel = value;
                break;
            case "WaistAngle":
                mWristAngel = value;
                break;
            case "LegAngle":
                mFootAngel = value;
                break;
        }
        LogUtil.d(TAG,"updateCurrentAngel:"+mHeadAngel+" mWristAngel:"+mWristAngel+" mFootAngel:"+mFootAngel);
    }

    @Override
    public void setIModelSelectListener(IModelSelectListener listener) {
        mIModelSelectListener = listener;
    }

    @Override
    public void setConnected(boolean isConnected) {
        // Only the mode view from initDeviceModelView receives the connection state; the default
        // view and the pump view are left as they are.
        if(modeView!=null) {
            modeView.setConnected(isConnected);
        }
    }

    @Override
    public void showPumpDialog(Context context, int type) {
            // Dismissing a dialog that is still showing before replacing it leaves at most one
            // pump dialog from this class on screen.
            if (mPumpModeSettingDialog != null && mPumpModeSettingDialog.isShowing()) {
                mPumpModeSettingDialog.dismiss();
            }
            mPumpModeSettingDialog = new PumpModeSettingDialog(context, type);
            mPumpModeSettingDialog.show();
    }

    @Override
    public View initPumpDodelView(Context context) {
        mPumpModelView = new PumpModelView(context);
        return mPumpModelView;
    }

    @Override
    public boolean dismissDialog() {
        return false;
    }

    @Override
    public void updateDeivce(String ssid) {
        if(TextUtils.isEmpty(ssid)) {
            LogUtil.d(TAG,"ssid null");
            return;
        }
        // The SSID reaches the pump view only if initPumpDodelView ran first; otherwise it is
        // logged and dropped.
        if(mPumpModelView!=null) {
            mPumpModelView.updateSsid(ssid);
        }else{
            LogUtil.d(TAG,"mPumpModelView null");
        }
    }

    @Override
    public void setModelClickable(boolean isClickable) {
        if(mPumpModelView!=null) {
            mPumpModelView.setConnected(isClickable);
        }
    }

    @Override
    public void release() {
        // The selection listener is not cleared here, so views built after a release still report
        // to it.
        mPumpModelView = null;
        modeView = null;
        if (mPumpModeSettingDialog != null && mPumpModeSettingDialog.isShowing()) {
            mPumpModeSettingDialog.dismiss();
        }
        mPumpModeSettingDialog = null;
        mDefaultView =  null;
    }

    private void setModel(int head,int wrist,int feet) {
        if(bleCommandServer == null) {
            LogUtil.d(TAG,"bleCommandServer is null");
            return;
        }
        // The three angles travel together as one BedAngelBean; both callbacks only log, so
        // callers learn nothing of the outcome.
        BedAngelBean command = new BedAngelBean(head,wrist,feet);
        bleCommandServer.writeConfigControl("BedAngle", command , new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG,"setModel:onSuccess");
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG,"setModel:onFail");
            }
        } );
    }

    @Override
    public void init(Context context) {
        LogUtil.d(TAG,"init 1");
       // Until this injection runs, bleCommandServer is null and every mode selection stops in
       // setModel's null check.
       RouterManager.getInstance().initRouter(this);
       LogUtil.d(TAG,"init 2");
    }
}
