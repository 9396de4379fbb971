/*
 * Screen for one bed device. It shows the connection state, a Wi-Fi icon, in-bed status, the
 * current pump side and name, a 3D mattress control and a mode panel supplied by the presenter.
 * The presenter pushes state through the LocalWifiBedModel.Callback methods implemented here. User
 * actions from the title bar, the 3D control, the device image and the pump switch dialog go back
 * to the presenter. Views are bound before the presenter's init runs, and the connection state is
 * refreshed on every onStart. Open dialogs are closed in onStop, and the presenter and 3D control
 * are released in onDestroy.
 */
package com.rensavio.feature_springbed.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.model.LocalWifiBedModel;
import com.rensavio.feature_springbed.presenter.LocalWifiBedPresenter;
import com.rensavio.feature_springbed.widget.dialog.PumpSwitchDialog;
import com.rensavio.lib_3d.IControlCallback;
import com.rensavio.lib_3d.control.Mattress3DControl;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/ispring/activity/LocalWifiBedActivity")
public class LocalWifiBedActivity extends BaseAppCompatActivity<LocalWifiBedPresenter, LocalWifiBedModel.Callback> implements LocalWifiBedModel.Callback {

    private static final String TAG = "LocalWifiBedActivity";
    /**
     * Created on the first showPumpSwitchDlg call and reused after that. It also receives every
     * connection-state update while it exists.
     */
    private PumpSwitchDialog mPumpSwitchDialog;
    /**
     * Built once by showResetTipDialog and reused afterwards.
     */
    private BaseTipDialog mSwitchTip;
    /**
     * Built once by showLoading. It is closed by updateConnectState for any status other than 1,
     * and by onDestroy.
     */
    private BaseProgressDialog mProgress;
    private Mattress3DControl m3DControl;
    private View clEnableArea;
    private TextView tvConnectState;
    private ImageView ivWifi;
    private TextView tvInBedStatus;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvPumpName;
    private TitleBar titleBar;
    /**
     * Rebuilt on each surface error. Any copy still showing is closed first.
     */
    private BaseTipDialog mBaseTipDialog;
    private ImageView ivDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_control_localwifi_bed);
        initView();
        // Called after initView, so callbacks triggered during init find every view field already
        // bound.
        getPresenter().init(getIntent());
    }

    private void initView() {
        m3DControl = findViewById(R.id.m3DControl);
        clEnableArea = findViewById(R.id.clEnableArea);
        tvConnectState = findViewById(R.id.tvConnectState);
        ivWifi = findViewById(R.id.ivWifi);
        tvInBedStatus = findViewById(R.id.tvInBedStatus);
        ivLeft = findViewById(R.id.ivLeft);
        ivRight = findViewById(R.id.ivRight);
        tvPumpName = findViewById(R.id.tvPumpName);
        tvPumpName.setOnClickListener(v -> getPresenter().showSwitchDlg());
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                // The settings screen opens only when the presenter has a non-empty product code.
                // A null or empty code makes the menu tap do nothing.
                String productCode=getPresenter().getProductCode();
                if(TextUtils.isEmpty(productCode))
                    return;
                Map<String, Object> params = new HashMap<>();
                params.put("DEVICE_PID", productCode);
                RouterManager.getInstance().jumpActivity("/devicesetting/activity/DeviceSettingActivity", params);
            }
        });
        ivDevice = findViewById(R.id.ivDevice);

        // The 3D control is made visible when its onFinish fires. Any part the user selects opens
        // the same manual dialog, whatever the selected index.
        m3DControl.initData(new IControlCallback() {
            @Override
            public void onFinish() {
                m3DControl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelect(int selected) {
                getPresenter().showManulDialog(getContext());
            }
        });

        // The image opens the same manual dialog as the 3D control. Its clickability follows the
        // connection state through setViewConnected.
        ivDevice.setOnClickListener(v -> getPresenter().showManulDialog(getContext()));

        FrameLayout frameMode = findViewById(R.id.frameMode);
        // The mode panel comes from the presenter. A null view leaves frameMode empty.
        View modelView = getPresenter().getModelView(getContext());
        if (modelView != null)
            frameMode.addView(modelView);

        // Anti-shake click that puts the 3D model back in its default position.
        ClickHelper.setAntiShakeClick(findViewById(R.id.ivResumeToNormal),v->{
            m3DControl.resumeToDefaultPosition();
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the super implementation.
        LogUtil.d(TAG, "onBackPressed");
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the state shown is current after returning from the settings
        // or rename screens.
        getPresenter().refreshConnectState();
    }

    @Override
    public LocalWifiBedPresenter createPresenter() {
        return new LocalWifiBedPresenter();
    }

    @Override
    public void updateConnectState(int status, int reason) {
        // A delete's loading dialog closes once the reconnect that follows it has settled.
        if (status != 1 && mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        boolean isConnected = false;

        // -1: disconnected, 1: connecting, 2: connected
        if (status == 2) {
            isConnected = true;
        }

        LogUtil.d(TAG, "updateConnectState:" + status + " isConnected:" + isConnected);

        // One switch for everything that needs a connection: the device image, the 3D control and
        // the views the presenter manages.
        setViewConnected(isConnected);

        // The overlay and the offline Wi-Fi icon show for any status other than 2. When connected,
        // the icon is left to updateWifiType.
        if (isConnected)
            clEnableArea.setVisibility(View.GONE);
        else {
            clEnableArea.setVisibility(View.VISIBLE);
            ivWifi.setImageResource(R.drawable.ic_wifi_offline);
        }

        // The pump name, which opens the switch dialog, is disabled only while connecting (status
        // 1). It stays enabled for -1, for 2 and for any other value.
        tvPumpName.setEnabled(status != 1);

        // Status 2 and any unlisted value leave the text unchanged. For example, a message set by
        // updateFailReason stays until a later -1 or 1 replaces it.
        switch (status) {
            case -1: {
                tvConnectState.setText(getString(R.string.aid_device_not_connected));
                break;
            }

            case 1: {
                tvConnectState.setText(getString(R.string.device_connecting));
                break;
            }

            case 2: {
                break;
            }
        }

        // The dialog is updated only if it has ever been created, and this happens even when it is
        // not showing.
        if (mPumpSwitchDialog != null) {
            mPumpSwitchDialog.updateConnectState(status, reason);
        }
    }

    private void setViewConnected(boolean isConnected) {
        ivDevice.setClickable(isConnected);
        m3DControl.setConnected(isConnected);
        getPresenter().updateViewClickable(isConnected);
    }

    @Override
    public void updateWifiType(int wifiType) {
        // Only 0 selects the invalid icon. Any other value, for example 1 or 3, selects the
        // available icon.
        if (wifiType == 0)
            ivWifi.setImageResource(R.drawable.ic_wifi_invalicate);
        else
            ivWifi.setImageResource(R.drawable.ic_wifi_avalicate);
    }

    @Override
    public void updateOnBed(boolean onBed) {
        if (onBed) {
            tvInBedStatus.setText(getString(R.string.aid_onbed));
            tvInBedStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.aid_golden2));
            tvInBedStatus.setBackgroundResource(R.drawable.shape_round_rect_golden_stroke);
        } else {
            tvInBedStatus.setText(getString(R.string.aid_offbed));
            tvInBedStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.transparentwhite2));
            tvInBedStatus.setBackgroundResource(R.drawable.shape_rect_stroke_white_corner3);
        }
    }

    @Override
    public void onCurrentSide(String pumpName, int side) {
        LogUtil.d(TAG, "onCurrentSide:" + pumpName);
        tvPumpName.setText(pumpName);
        // Side 0 hides the left marker and shows the right one. Any other side value does the
        // reverse.
        if (side == 0) {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void noThisPump() {
        ToastUtils.showText(getString(R.string.connect_fail_no_device));
    }

    @Override
    public void showPumpSwitchDlg(boolean isLocal, long id, int side, int connectState) {
        // Created lazily with the shared click listener, then only shown if it is not already on
        // screen.
        if (mPumpSwitchDialog == null)
            mPumpSwitchDialog = new PumpSwitchDialog(getContext(), mIPumpClickListener);

        if (!mPumpSwitchDialog.isShowing()) {
            mPumpSwitchDialog.show();
        }
        // The arguments are captured by the lambda and handed to the dialog through
        // ThreadPoolUtils.postUI after show() has been called.
        ThreadPoolUtils.postUI(() -> mPumpSwitchDialog.updateData(isLocal, id, side, connectState));
    }

    /**
     * Each action passes its argument to the presenter first and then closes the dialog.
     */
    private final PumpSwitchDialog.IPumpClickListener mIPumpClickListener = new PumpSwitchDialog.IPumpClickListener() {
        @Override
        public void onDelete(String mac) {
            LogUtil.d(TAG, "onDelete:" + mac);
            getPresenter().deleteDevice(mac);
            mPumpSwitchDialog.dismiss();
        }

        @Override
        public void onConnect(int side) {
            LogUtil.d(TAG, "onConnect:" + side);
            getPresenter().changeSide(side);
            mPumpSwitchDialog.dismiss();
        }

        @Override
        public void onAdd() {
            LogUtil.d(TAG, "onAdd:");
            getPresenter().addPump();
            mPumpSwitchDialog.dismiss();
        }

        @Override
        public void onModifyName(String mac) {
            LogUtil.d(TAG, "onModifyName:");
            getPresenter().jumpToModifyLocalDeviceName(mac);
            mPumpSwitchDialog.dismiss();
        }
    };

    @Override
    public void onlyOnePump() {
        ToastUtils.showText(getString(R.string.delete_fail_noly_one_device));
    }

    @Override
    public void addFailTwoDevices() {
        ToastUtils.showText(getString(R.string.add_fail_too_many_device));
    }

    @Override
    public void updateFailReason(String msg) {
        tvConnectState.setText(msg);
    }

    @Override
    public void updateName(String deviceName, String pumpName) {
        LogUtil.d(TAG, "updateName:" + pumpName);
        titleBar.setTitle(deviceName);
        tvPumpName.setText(pumpName);
    }

    @Override
    public void showLoading() {
        // Built on first use with a fixed title, then reused, so repeated calls never stack
        // dialogs.
        if (mProgress == null) {
            mProgress = new BaseProgressDialog.Builder(this)
                    .setTitleText(getString(R.string.aid_data_transporting))
                    .build();
        }

        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    public void showResetTipDialog() {
        // Built once with an OK action that has the presenter switch to direct mode and connect,
        // then closes the tip.
        if (mSwitchTip == null) {
            mSwitchTip = new BaseTipDialog.Builder(this)
                    .setTitleText(getString(R.string.aid_tip))
                    .setContentText(getString(R.string.aid_reset_tip))
                    .setCancelText(getString(R.string.aid_set_next_time))
                    .setOkText(getString(R.string.aid_switch_now))
                    .setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPresenter().switchToDirectAndConnect();
                            if (mSwitchTip != null)
                                mSwitchTip.dismiss();
                        }
                    }).build();
            // Set only when the tip is first built, so the setting applies to every later showing.
            mSwitchTip.setCancelOutTouch(false);
        }

        if (!mSwitchTip.isShowing()) {
            mSwitchTip.show();
        }
    }

    @Override
    public void updateSurfaceError() {
        // A new warning replaces an open one instead of stacking on top of it. The empty cancel
        // text is passed to the builder.
        if (mBaseTipDialog != null && mBaseTipDialog.isShowing())
            mBaseTipDialog.dismiss();
        mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.aid_warning))
                .setContentText(getString(R.string.aid_surface_error))
                .setOkText(getString(R.string.aid_ok))
                .setOkClickListener(v -> {
                    if (mBaseTipDialog != null)
                        mBaseTipDialog.dismiss();
                })
                .setCancelText("")
                .build();
        mBaseTipDialog.show();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the pump switch dialog and the warning dialog are closed here. The progress dialog
        // is closed in onDestroy.
        if (mPumpSwitchDialog != null) {
            if(mPumpSwitchDialog.isShowing())
                mPumpSwitchDialog.dismiss();
        }
        if (mBaseTipDialog != null && mBaseTipDialog.isShowing()) {
            mBaseTipDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is closed before the presenter and the 3D control are released.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
        getPresenter().release();
        if (m3DControl != null)
            m3DControl.release();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LocalWifiBedModel.Callback getUiImplement() {
        return this;
    }
}
