/*
 * Drives an electric bed's control screen: the presenter pushes device state in through the
 * callback methods, and user input goes back out through presenter calls. Choosing a bed part,
 * either on the 2D DeviceView or on the 3D ElectricBed3DControl, shows the vertical
 * ScollFollowView. Dragging that view sends target angles to the presenter. A main-thread handler
 * closes the selection after 50 seconds without interaction and also shows a pending confirmation
 * dialog. Lifecycle callbacks hide the 3D view behind a spinner while the screen is stopped and
 * restore it on start, and onCreate asks for Bluetooth permissions on Android 12 and later.
 */
package com.rensavio.feature_springbed.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.model.Bedd1ControlModel;
import com.rensavio.feature_springbed.presenter.Bedd1ControlPresenter;
import com.rensavio.lib_3d.IControlCallback;
import com.rensavio.lib_3d.control.ElectricBed3DControl;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.MyScrollView;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.controlview.DeviceView;
import com.rensavio.lib_commonui.widget.controlview.FunctionView;
import com.rensavio.lib_commonui.widget.controlview.ScollFollowView;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PermissionUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the screen with the router so it can be opened by this path string.
 */
@Route(path = "/ispring/activity/Bedd1ControlActivity")
public class Bedd1ControlActivity extends BaseAppCompatActivity<Bedd1ControlPresenter, Bedd1ControlModel.Callback>
    implements Bedd1ControlModel.Callback {

  private static final String TAG = Bedd1ControlActivity.class.getSimpleName() + "2";
  /**
   * Marks the Bluetooth permission request made in initPermission; onRequestPermissionsResult
   * reacts only to results that carry this code.
   */
  private static final int REQUEST_CODE_LOCATION = 1001;

  private TitleBar titleBar;
  private MyScrollView mMyScrollView;
  private ImageView ivLock;
  private FunctionView mSnoreFunction;
  private FunctionView mMasagerFunction;
  private FunctionView mClockFunction;
  private FunctionView mMonitorFucntion;
  private ElectricBed3DControl bedControl;
  private ScollFollowView mVerticalScollView;
  private DeviceView deviceView;
  private TextView tvSelectTip;
  private TextView tvConnectState;
  private View llConnect;
  private View clEnableArea;
  private TextView tvInBedStatus;
  private ImageView ivBt;
  private ImageView ivWifi;
  /**
   * Built lazily, the first time keepShowScrollView runs.
   */
  private BaseProgressDialog mProgressDlg = null;
  /**
   * Holds whichever tip dialog was built last: the on-bed confirmations and the authorization
   * dialog each replace it, and showDialog, dismissDialog and onResume all act on this one current
   * instance.
   */
  private BaseTipDialog mBaseTipDialog;
  private View loadingIcon;
  /**
   * Found by router path in onCreate and may be null, so every use checks it first.
   */
  DeviceModelServer deviceModelServer;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be looked up before initView and initData, because both add views that this server
    // creates.
    deviceModelServer =
        (DeviceModelServer) RouterManager.getInstance()
            .findServer("/devicemodel/DeviceModelServer");

    ActivityUtils.setTransparentNavigation(this, R.color.transparent);
    ActivityUtils.setTextColor(this, true);
    // The presenter reads the intent first because setContentView takes its layout id from the
    // presenter.
    getPresenter().init(getIntent());
    setContentView(getPresenter().getLayoutId());
    initView();
    initData();
    // Asks only when the Bluetooth permissions are missing; a denial is handled in
    // onRequestPermissionsResult.
    if (!AidBleManager.getInstance().hasBluetoothPermissionWithoutLocation(getContext())) {
      initPermission();
    }
  }

  /**
   * Builds the on-bed confirmation for a bed part but does not show it here; message 1 later
   * reaches showDialog on the main thread. OK applies the selection and Cancel clears it through
   * hideScollView, which also sets the presenter position to -1.
   */
  @Override public void showOnBedTip(int position) {
    mBaseTipDialog = new BaseTipDialog.Builder(getContext()).setOkText(
        getContext().getString(R.string.aid_continue))
        .setCancelText(getContext().getString(R.string.aid_cancel))
        .setOkClickListener(v -> {
          // With position -1 the OK button does nothing and the dialog stays open.
          if (position == -1) {
            return;
          }
          getPresenter().showTip();
          // Shows the scroll view and restarts the inactivity timer before the presenter moves to
          // the chosen part.
          keepShowScrollView();
          getPresenter().setDevicePosition(position);
          dismissDialog();
        })
        .setCancelClick(v -> {
          hideScollView();
        })
        .setTitleText(getString(R.string.aid_tip))
        .setContentText(getString(R.string.aid_tip_people_onbed))
        .build();
    mBaseTipDialog.setCancelOutTouch(false);
    // Removing any queued message 1 first means several quick calls end in a single show of the
    // newest dialog.
    mainHandler.removeMessages(1);
    mainHandler.sendEmptyMessage(1);
  }

  private void dismissDialog() {
    if (mBaseTipDialog != null && mBaseTipDialog.isShowing()) {
      mBaseTipDialog.dismiss();
    }
  }

  /**
   * Does nothing while no dialog has been built; a dialog already showing is dismissed and shown
   * again, so the current one appears once.
   */
  private void showDialog() {
    if (mBaseTipDialog == null) {
      return;
    }
    if (mBaseTipDialog.isShowing()) {
      dismissDialog();
    }
    mBaseTipDialog.show();
  }

  /**
   * Confirmation for a preset model position with its type and vibrator values. Unlike the
   * one-argument form, it has no -1 guard and does not call keepShowScrollView before the
   * presenter applies the position.
   */
  @Override public void showOnBedTip(int position, int type, int vibrator) {
    mBaseTipDialog = new BaseTipDialog.Builder(getContext()).setOkText(
        getContext().getString(R.string.aid_continue))
        .setCancelText(getContext().getString(R.string.aid_cancel))
        .setOkClickListener(v -> {
          getPresenter().showTip();
          getPresenter().setModelPosition(position, type, vibrator);
          dismissDialog();
        })
        .setCancelClick(v -> {
          hideScollView();
        })
        .setTitleText(getString(R.string.aid_tip))
        .setContentText(getString(R.string.aid_tip_people_onbed))
        .build();
    mBaseTipDialog.setCancelOutTouch(false);
    mainHandler.removeMessages(1);
    mainHandler.sendEmptyMessage(1);
  }

  @Override public void updateProductCode(String productCode) {
    if (bedControl != null) {
      bedControl.setmProductCode(productCode);
    }
  }

  @Override public void updateChildLock(boolean isLock) {
    if (isLock) {
      ivLock.setVisibility(View.VISIBLE);
    } else {
      ivLock.setVisibility(View.GONE);
    }
  }

  @Override public void selectPosition(float value, float target, int type) {
    mVerticalScollView.setSelectedPosition(value, target, type);
  }

  /**
   * Top margin in pixels for the vertical scroll view when the page is not scrolled.
   * initScrollView sets it to the bed-name height plus the DeviceView height plus 18dp; for
   * example 60 + 300 + 54 (18dp at density 3) = 414.
   */
  private int mViewTop;

  // what == 2: hide the scroll view after inactivity; what == 1: show the pending tip dialog
  @SuppressLint("HandlerLeak") private final Handler mainHandler =
      new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(@NonNull Message msg) {
          if (msg.what == 2) {
            hideScollView();
          } else if (msg.what == 1) {
            showDialog();
          }
        }
      };
  /**
   * Selection from the 2D DeviceView. It follows the same path as the 3D control's onSelect: if
   * the presenter wants the on-bed warning, the dialog takes over, otherwise the scroll view opens
   * and the position is applied at once.
   */
  private final DeviceView.IBedControlSelect mIBedControlSelect = new DeviceView.IBedControlSelect() {

    @Override public void onSelect(int position) {
      if (getPresenter().showOnBedTip()) {
        showOnBedTip(position);
        return;
      }
      keepShowScrollView();
      LogUtil.d(TAG, "onSelect:" + position);
      getPresenter().setDevicePosition(position);
    }
  };

  /**
   * Opens the scroll view and restarts the 50 000 ms timer; it runs on every selection and on
   * every drag (onMoving), so the view closes only after 50 s without input.
   * removeCallbacksAndMessages(null) clears everything queued on mainHandler, including a pending
   * message 1 and the runnable posted in onStart.
   */
  public void keepShowScrollView() {
    if (tvSelectTip != null) {
      tvSelectTip.setVisibility(View.INVISIBLE);
    }
    mainHandler.removeCallbacksAndMessages(null);
    mainHandler.sendEmptyMessageDelayed(2, 50 * 1000);
    if (mProgressDlg == null) {
      mProgressDlg = new BaseProgressDialog.Builder(getContext()).build();
    }

    mVerticalScollView.setVisibility(View.VISIBLE);
    // Screen width minus 57dp, e.g. 1080 - 171 = 909 px at density 3; hideScollView uses the same
    // width, so the 3D view keeps one size in both states.
    final int width = ActivityUtils.getScreenWidth(this) - ConvertUtils.dip2px(this, 57);
    updateBedControlWidth(width);
  }

  /**
   * Rewrites the 3D view's ConstraintLayout params: it is anchored to the parent start, placed
   * below rlStatus, and gets its height from the 313:222 ratio. A width of 909 gives a height of
   * about 909 × 222 / 313 ≈ 645 px. The cast needs the parent to be a ConstraintLayout.
   */
  private void updateBedControlWidth(int width) {
    if (bedControl == null) {
      return;
    }
    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) bedControl.getLayoutParams();
    layoutParams.width = width;
    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    layoutParams.topToBottom = findViewById(R.id.rlStatus).getId();
    layoutParams.dimensionRatio = "313:222";
    bedControl.setLayoutParams(layoutParams);
  }

  /**
   * Clears any selection everywhere: the presenter position goes to -1, the scroll view is hidden,
   * the select tip comes back, and both the DeviceView and the 3D control drop their highlight. It
   * runs at start-up, on timeout, on dialog cancel and in onStop.
   */
  private void hideScollView() {
    LogUtil.d(TAG, "hideScollView");
    getPresenter().setDevicePosition(-1);
    mVerticalScollView.setVisibility(View.GONE);
    final int width = ActivityUtils.getScreenWidth(this) - ConvertUtils.dip2px(this, 57);
    updateBedControlWidth(width);
    if (tvSelectTip != null) {
      tvSelectTip.setVisibility(View.VISIBLE);
    }
    deviceView.cancelSelect();
    deviceView.setImageResource(R.drawable.ic_bed_control_slide);
    if (bedControl != null) {
      bedControl.select(-1);
    }
  }

  private void initData() {
    // Starts with nothing selected so the scroll view is hidden until the user picks a part.
    hideScollView();
    // initScrollView reads measured heights, which are zero before the first layout pass; the 300
    // ms delay lets layout run first.
    ThreadPoolUtils.postDelayed(this::initScrollView, 300);
    initBottomMode();
    if (bedControl != null) {
      bedControl.initData(getPresenter().getShareType(), new IControlCallback() {

        // Runs when the 3D model has finished loading: the spinner started in initView stops, and
        // the presenter pushes the current position so the model matches the bed.
        @Override public void onFinish() {
          if (loadingIcon != null) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
          }
          // Applied only after loading, so the position reaches a model that is ready.
          getPresenter().refreshControlPosition();
        }

        @Override public void onSelect(int position) {
          if (getPresenter().showOnBedTip()) {
            showOnBedTip(position);
            return;
          }
          keepShowScrollView();
          LogUtil.d(TAG, "onSelect:" + position);
          getPresenter().setDevicePosition(position);
        }
      });
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_CODE_LOCATION) {
      showPermissionDlg(permissions, grantResults);
    }
  }

  /**
   * Assumes permissions and grantResults line up by index. Only the first denied permission whose
   * name contains "BLUETOOTH" triggers the dialog; the loop then returns, and denials of other
   * permissions are ignored.
   */
  private void showPermissionDlg(String[] permissions, int[] grantResults) {
    for (int i = 0; i < grantResults.length; i++) {
      int result = grantResults[i];
      String permission = permissions[i];
      if (result != PackageManager.PERMISSION_GRANTED && permission.contains("BLUETOOTH")) {
        showAuthorizeDlg(getString(R.string.allow_ble_device_permissions));
        return;
      }
    }
  }

  /**
   * Blocking dialog: outside touches and the back key do not close it. OK opens the app's
   * permission settings and Cancel finishes the screen. When the user returns with permission
   * granted, onResume dismisses it.
   */
  public void showAuthorizeDlg(String Hint) {
    mBaseTipDialog = new BaseTipDialog.Builder(getContext()).setTitleText(getString(R.string.aid_tip))
        .setCancelText(null)
        .setContentText(Hint)
        .setOkText(getString(R.string.go_to_start))
        .setOkClickListener(view -> {
          String packgName = "com.rensavio.ispring";
          PermissionUtils.openAppPermissionsSettings(Bedd1ControlActivity.this, packgName);
        })
        .setCancelText(getString(R.string.aid_cancel))
        .setCancelClick(view -> finish())
        .build();
    mBaseTipDialog.setCancelOutTouch(false);
    mBaseTipDialog.setBackPressCancelable(false);
    showDialog();
  }

  /**
   * Fills the bottom frame with the server's default-mode view only when both the frame and the
   * server exist.
   */
  private void initBottomMode() {
    final FrameLayout frameDefaultMode = (FrameLayout) findViewById(R.id.frameDefaultMode);
    if (frameDefaultMode != null && deviceModelServer != null) {
      frameDefaultMode.addView(deviceModelServer.initDefaultModeView(this));
    }
  }

  private void initScrollView() {
    NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scrollView);
    if (nestedScrollView == null) {
      LogUtil.d(TAG, "scrollView null");
      return;
    }
    TextView horizontalView = (TextView) findViewById(R.id.tvBedName);
    final int horizH = horizontalView.getMeasuredHeight();
    final int h = deviceView.getMeasuredHeight();
    final int top = ConvertUtils.dip2px(getContext(),18);
    // Worked value above; the scroll listener subtracts scrollY, so with scrollY 100 the margin
    // becomes 314.
    mViewTop = horizH + h + top;
    LogUtil.d(TAG, "viewHorizontal:" + horizH + " device:" + h + " top:" + mViewTop);
    nestedScrollView.scrollBy(0, 0);

    // On every scroll the vertical view's top margin follows the content; the margin goes negative
    // once scrollY exceeds mViewTop.
    nestedScrollView.setOnScrollChangeListener(
        (View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
          LogUtil.d(TAG, "scrollY==>" + scrollY);
          resetHorizViewMargin(mViewTop - scrollY);
        });
  }

  /**
   * Moves the vertical scroll view by resetting its top margin; the cast needs a RelativeLayout
   * parent.
   */
  private void resetHorizViewMargin(int pos) {
    LogUtil.d(TAG, "resetHorizViewMargin:" + pos);
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) mVerticalScollView.getLayoutParams();
    params.setMargins(0, pos, 0, 0);
    mVerticalScollView.setLayoutParams(params);
  }

  /**
   * Binds views and listeners, so it must run after setContentView. The loading animation starts
   * here, and the 3D onFinish callback stops it.
   */
  private void initView() {
    mMyScrollView = (MyScrollView) findViewById(R.id.myScrollView);
    tvInBedStatus = findViewById(R.id.tvInBedStatus);
    ivLock = findViewById(R.id.ivLock);
    ivBt = findViewById(R.id.ivBt);
    ivWifi = findViewById(R.id.ivWifi);
    tvConnectState = findViewById(R.id.tvConnectState);
    llConnect = findViewById(R.id.llConnect);
    clEnableArea = findViewById(R.id.clEnableArea);
    tvSelectTip = (TextView) findViewById(R.id.tvSelectTip);
    deviceView = findViewById(R.id.deviceView);
    deviceView.setIBedControlSelect(mIBedControlSelect);
    mVerticalScollView = (ScollFollowView) findViewById(R.id.verticalScollView);
    bedControl = findViewById(R.id.bedControl);
    loadingIcon = findViewById(R.id.loadingIcon);
    startLoadingAnimator();
    // Dragging restarts the hide timer, a released target angle goes to the presenter, and arrival
    // at the target is reported separately.
    mVerticalScollView.setIOnViewMoveListener(new ScollFollowView.IOnViewMoveListener() {
      @Override public void onMoving() {
        LogUtil.d(TAG, "onMoving");
        keepShowScrollView();
      }

      @Override public void onSetTarket(float traget) {
        getPresenter().setDeviceControl(traget);
      }

      @Override public void onReachTarget() {
        getPresenter().reachTarget();
      }
    });
    titleBar = (TitleBar) findViewById(R.id.titleBar);
    titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
      @Override public void onBackClick() {
        finish();
      }

      // Opens device settings with the product code and current MAC; nothing happens while the
      // presenter has no product code.
      @Override public void onMenuClick() {
        String productCode = getPresenter().getProductCode();
        if (TextUtils.isEmpty(productCode)) {
          return;
        }
        final Map<String, Object> intentParam = new HashMap<>();
        intentParam.put("DEVICE_PID", productCode);
        intentParam.put("DEVICE_MAC",
            AidBleManager.getInstance().getCurrentMac());
        RouterManager.getInstance()
            .jumpActivity("/devicesetting/activity/DeviceSettingActivity", intentParam);
      }
    });

    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.modeView);
    // Adds the server's mode view, built for the presenter's mode view type; the modeView frame
    // itself is assumed present.
    if (deviceModelServer != null){
      frameLayout.addView(
              deviceModelServer.initDeviceModelView(this, getPresenter().getModeViewType()));
    }

    mSnoreFunction = findViewById(R.id.fvSnore);
    mMasagerFunction = findViewById(R.id.fvMasagar);
    mClockFunction = findViewById(R.id.fvClock);
    mMonitorFucntion = findViewById(R.id.fvMonitor);

    // Anti-shake wrappers keep rapid repeated taps from firing the presenter action several times;
    // tapping the connect row asks the presenter to refresh the connection state.
    ClickHelper.setAntiShakeClick(llConnect, v -> getPresenter().refreshState());

    ClickHelper.setAntiShakeClick(mSnoreFunction, v -> {
      //鼾声
      getPresenter().onSnoreClick();
    });

    ClickHelper.setAntiShakeClick(mMasagerFunction, v -> {
      //按摩
      getPresenter().onMasagerClick();
    });

    ClickHelper.setAntiShakeClick(mClockFunction, v -> {
      getPresenter().onCareClockClick();
    });

    ClickHelper.setAntiShakeClick(mMonitorFucntion, v -> {
      //睡眠监测
      getPresenter().onMonitorClick();
    });

    // The monitor tile always starts in its on state with the data-monitor label.
    mMonitorFucntion.updateState(true, getString(R.string.aid_data_monitor));
    ClickHelper.setAntiShakeClick(findViewById(R.id.ivResumeToNormal),
        v -> bedControl.resumeToDefaultPosition());
  }

  private void startLoadingAnimator() {
    if (loadingIcon == null) {
      return;
    }
    Animation animation = AnimationUtils.loadAnimation(getContext(),
        com.rensavio.lib_commonui.R.anim.rotate_infinite);
    loadingIcon.startAnimation(animation);
  }

  /**
   * Leaving the screen clears the selection and hides the 3D view behind the loading icon; onStart
   * reverses this.
   */
  @Override public void onStop() {
    super.onStop();
    hideScollView();
    hide3DView();
  }

  private void hide3DView() {
    if (bedControl != null) {
      bedControl.setVisibility(View.INVISIBLE);
    }
    if (loadingIcon != null) {
      loadingIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Posted to the main handler, so it runs after onStart returns; without a 3D view there is
   * nothing to restore.
   */
  @Override protected void onStart() {
    super.onStart();
    if (bedControl == null) {
      return;
    }
    mainHandler.post(() -> {
      if (bedControl.getVisibility() != View.VISIBLE) {
        bedControl.setVisibility(View.VISIBLE);
      }
      if (loadingIcon != null) {
        loadingIcon.setVisibility(View.GONE);
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    // Covers the return from the settings page: once permission is granted, whatever tip dialog is
    // showing is closed.
    if (AidBleManager.getInstance().hasBluetoothPermissionWithoutLocation(getContext())) {
      if (mBaseTipDialog != null && mBaseTipDialog.isShowing()) {
        mBaseTipDialog.dismiss();
      }
    }
    // State is refreshed on every resume so the UI catches up with changes made while the screen
    // was away.
    getPresenter().refreshState();
    if (deviceModelServer != null){
      deviceModelServer.refreshModelView();
    }

  }

  /**
   * Below Android 12 (API 31, S) the list stays empty and no request is made; from S on, the three
   * runtime Bluetooth permissions are requested together.
   */
  private void initPermission() {
    List<String> lackPermission = new ArrayList<>();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      LogUtil.d(TAG, "initPermission s");
      lackPermission.add(Manifest.permission.BLUETOOTH_SCAN);
      lackPermission.add(Manifest.permission.BLUETOOTH_CONNECT);
      lackPermission.add(Manifest.permission.BLUETOOTH_ADVERTISE);
    }
    if (lackPermission.size() > 0) {
      ActivityCompat.requestPermissions(Bedd1ControlActivity.this, lackPermission.toArray(new String[0]),
          REQUEST_CODE_LOCATION);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    LogUtil.d(TAG, "onDestroy");
    // Clears queued hide, show and restore work first so none of it runs against views being torn
    // down.
    mainHandler.removeCallbacksAndMessages(null);
    if (bedControl != null) {
      // The 3D control is reset, given a transparent texture and released before the presenter is
      // released.
      bedControl.resumeToDefaultPosition();
      bedControl.addTransprentTexture();
      bedControl.release();
    }
    getPresenter().release();
  }

  /**
   * Back finishes the screen directly instead of using the default back handling.
   */
  @Override public void onBackPressed() {
    finish();
  }

  @Override public Bedd1ControlPresenter createPresenter() {
    return new Bedd1ControlPresenter();
  }

  /**
   * The screen is its own UI callback, so presenter updates arrive in the methods below.
   */
  @Override public Bedd1ControlModel.Callback getUiImplement() {
    LogUtil.d(TAG, "getUiImplement:" + this);
    return this;
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public void showBluetoothDlg() {

  }

  @Override public void closeBluetoothDlg() {

  }

  @Override
  public void updateDeviceName(String deviceName) {
    titleBar.setTitle(deviceName);
  }

  /**
   * connectState 2 means connected: every control is enabled or disabled from that, and a
   * disconnect scrolls the page to the top. The icon part uses currentTypeState, where 2 is on,
   * and type, where 1 is the Bluetooth icon and any other value is Wi-Fi. For example, (1, 0, 1)
   * turns the Bluetooth icon off and shows the overlay with "connecting" and no connect row.
   */
  @Override
  public void updateConnectSate(int connectState, int currentTypeState, int type) {
    boolean connected = connectState == 2;
    final String tag = TAG;
    LogUtil.i(tag,
        "updateBtConnectSate:" + connectState + " type:" + type + " currentTypeState:"
            + currentTypeState);
    if (mMyScrollView != null) {
      mMyScrollView.setConnected(connected);
      if (!connected) {
        mMyScrollView.smoothScrollTo(0, 0);
      }
    }
    deviceView.setConnected(connected);
    if (bedControl != null) {
      bedControl.setConnected(connected);
    }
    mSnoreFunction.setConnected(connected);
    if (mMasagerFunction != null) {
      mMasagerFunction.setConnected(connected);
    }
    if (mClockFunction != null) {
      mClockFunction.setConnected(connected);
    }
    mMonitorFucntion.setConnected(connected);
    mVerticalScollView.setConnected(connected);
    if (deviceModelServer != null){
      deviceModelServer.setConnected(connected);
    }
    boolean typeConnected = currentTypeState == 2;
    if (typeConnected) {
      if (type == 1) {
        ivBt.setBackgroundResource(R.drawable.ic_bluetooth);
        LogUtil.d(tag, "set ble on");
      } else {
        ivWifi.setBackgroundResource(R.drawable.ic_wifi);
        LogUtil.d(tag, "set wifi on");
      }
    } else {
      if (type == 1) {
        ivBt.setBackgroundResource(R.drawable.ic_bluetooth_off);
        LogUtil.d(tag, "set ble off");
      } else {
        ivWifi.setBackgroundResource(R.drawable.ic_wifi_off);
        LogUtil.d(tag, "set wifi off");
      }
    }
    // -1 shows the disabled overlay with the connect row, 1 shows it without the row, and 2 hides
    // it; any other value leaves the overlay unchanged.
    switch (connectState) {
      case -1:
        clEnableArea.setVisibility(View.VISIBLE);
        llConnect.setVisibility(View.VISIBLE);
        tvConnectState.setText(getString(R.string.aid_device_not_connected));
        break;
      case 1:
        clEnableArea.setVisibility(View.VISIBLE);
        llConnect.setVisibility(View.GONE);
        tvConnectState.setText(getString(R.string.device_connecting));
        break;
      case 2:
        clEnableArea.setVisibility(View.GONE);
        break;
      default:
    }
  }

  @Override
  public void updateSnoreState(boolean snoreOpen, List<String> modes) {
    // modes must not be null; its entries become the tile's state labels.
    mSnoreFunction.updateState(snoreOpen, modes.toArray(new String[0]));
  }

  @Override
  public void notSelectPosition() {
    ToastUtils.showText(getString(R.string.aid_not_select_pisiton));
  }

  /**
   * The scroll view's current value changes only while a part is selected, but the 3D bed animates
   * to the target either way.
   */
  @Override
  public void updateControlState(boolean isSelected, int position, float target) {
    LogUtil.d(TAG, " bedControl.controlBed:" + target + " positon:" + position + " isSelectDevice:"
        + isSelected);
    if (isSelected) {
      mVerticalScollView.setCurrentPosition(target);
    }
    if (bedControl != null) {
      bedControl.controlBedWithAnimator(position, target);
    }
  }

  @Override
  public void updateMasagerState(boolean isOpen, List<String> datas) {
    LogUtil.d(TAG, "isOpen:" + isOpen + " data:" + datas.size());
    if (mMasagerFunction != null) {
      mMasagerFunction.updateState(isOpen, datas.toArray(new String[0]));
    }
  }

  @Override
  public void updateDeviceAngel(float angel) {
    LogUtil.d(TAG, "mVerticalScollView updateDeviceAngel:" + angel);
    mVerticalScollView.setDefaultPosition(angel);
  }

  @Override
  public void updateBedInfo(boolean isOnBed, boolean angelRealTime, boolean childLock) {
    LogUtil.d(TAG, "updateBedInfo:" + childLock);
    if (childLock) {
      ivLock.setVisibility(View.VISIBLE);
    } else {
      ivLock.setVisibility(View.GONE);
    }
    if (isOnBed) {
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
  public void updateCareClockState(boolean isOpen, List<String> datas) {
    if (mClockFunction != null) {
      mClockFunction.updateState(isOpen, datas.toArray(new String[0]));
    }
  }

  @Override
  public void updateBedPeopleState(boolean isOnBed) {
    if (isOnBed) {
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
  public void setAngelTarget(float angel) {
    LogUtil.d(TAG, "mVerticalScollView setAngelTarget---");
    mVerticalScollView.setTarget(angel);
  }

  /**
   * Sets the target first and then the current position, so the scroll view shows both from one
   * presenter update.
   */
  @Override
  public void updateTargetAndPosition(float angel, float position) {
    LogUtil.d(TAG,
        "mVerticalScollView updateTargetAndPosition---:" + angel + " value:" + position);
    mVerticalScollView.setTarget(angel);
    mVerticalScollView.setCurrentPosition(position);
  }
}
