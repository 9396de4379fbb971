/*
 * Runs the device search screen. The activity picks a Wi-Fi or BLE scan presenter from the
 * intent's SCANTYPE extra and wires list taps and buttons to that presenter. It then draws the UI
 * states the presenter calls back into: searching, no result, result list, Bluetooth off and the
 * Wi-Fi tip. Each time the screen becomes visible it checks Bluetooth permissions and then
 * location services, and only after both pass does it ask the presenter to scan. Stopping the
 * screen stops the scan, and destroying it releases the presenter. One mBaseTipDialog field holds
 * whichever prompt is showing, and each prompt method dismisses the old one before building its
 * own.
 */
package com.rensavio.feature_devicemanager.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.feature_devicemanager.model.BaseScanUi;
import com.rensavio.feature_devicemanager.presenter.BaseScanPresenter;
import com.rensavio.feature_devicemanager.presenter.BleScanDevicePresenter;
import com.rensavio.feature_devicemanager.presenter.WifiScanDevicePresenter;
import com.rensavio.feature_devicemanager.widget.adapter.ProductinfoAdapter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.NestingListView;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.bean.AidProductBean;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PermissionUtils;
import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

/**
 * @description: 获取周围的ble蓝牙设备
 * @classname: DeviceScanDeviceActivity
 */
@Route(path = "/devicemanager/activity/DeviceScanDeviceActivity")
public class DeviceScanDeviceActivity extends BaseAppCompatActivity<BaseScanPresenter, BaseScanUi> implements BaseScanUi {

    private static final String TAG = "DeviceScanDeviceActivity";

    /**
     * 列表
     */
    private NestingListView lvProduct;

    /**
     * The adapter is built with the activity, so it already exists when onCreate attaches it to
     * the list and sets its click listener.
     */
    private final ProductinfoAdapter mAdapter = new ProductinfoAdapter();

    /**
     * 下一步
     */
    private TextView tvNext, tvDescr, tvTip3;

    private ImageView radarView;

    private LottieAnimationView animationView;

    private BaseTipDialog mBaseTipDialog;

    /**
     * Marks the permission request sent by requestLocationPermissionAndEnable, so
     * onRequestPermissionsResult acts only on results for that request.
     */
    private static final int REQUEST_CODE_LOCATION = 1001;

    private TextView tvSearchBtTip, tvTip1;

    private View llRetry, llSearchPumpTip;

    private View rlWifiTip;

    private View clScan;


    /**
     * Passes every field of a tapped product row unchanged to the presenter, which handles going
     * on to the add-device screen.
     */
    private final ProductinfoAdapter.IProductInfoClickListener mAdapterListener = (name, code, image, pid, editgroup, pumpColor, bleDeviceId) ->
            getPresenter().gotoAddActivity(name, code, image, pid, editgroup, pumpColor, bleDeviceId);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads the intent before any view exists. initView is called only at the end of
        // onCreate, after every view field and listener is set, so a UI callback made from it
        // finds them ready.
        getPresenter().initData(getIntent());
        setContentView(R.layout.activity_ble_scan);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);

        //扫描重试
        llRetry = findViewById(R.id.llRetry);

        tvTip3 = findViewById(R.id.tvTip3);
        llSearchPumpTip = findViewById(R.id.llSearchPumpTip);

        //wifi扫描结果提示
        rlWifiTip = findViewById(R.id.rlWifiTip);
        tvTip1 = findViewById(R.id.tvTip1);

        //描述
        tvDescr = findViewById(R.id.tvDescr);
        //列表
        lvProduct = findViewById(R.id.lvProduct);

        //扫描进行时显示
        clScan = findViewById(R.id.clScan);
        mAdapter.setIProductInfoClickListener(mAdapterListener);
        lvProduct.setAdapter(mAdapter);

        radarView = findViewById(R.id.radarView);
        animationView = findViewById(R.id.animationView);
        tvSearchBtTip = findViewById(R.id.tvSearchBtTip);

        tvNext = findViewById(R.id.tvNext);
        // The label of tvNext changes with the screen state (retry in updateSearchState,
        // go-to-start in bleDisable), but a tap always goes to scanNext, so the presenter decides
        // what the tap means.
        ClickHelper.setAntiShakeClick(tvNext, v -> getPresenter().scanNext());

        // The next-step button and the retry button both restart the search through showSearch.
        ClickHelper.setCheckNetAntiShakeClick(findViewById(R.id.tvNextStep), v -> {
            getPresenter().showSearch();
        });
        //重搜按钮
        ClickHelper.setCheckNetAntiShakeClick(findViewById(R.id.tvRetry), v -> getPresenter().showSearch());

        // Lottie loads the animation's images from the images/ asset folder. ble_scan.json is the
        // default, and showWifiTipView later swaps in wifi_scan.json.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("ble_scan.json");

        //标题栏
        TitleBar titleBar = findViewById(R.id.titleBar);

        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                startActivity(new Intent(DeviceScanDeviceActivity.this, AddDeviceDescription.class));
            }
        });

        getPresenter().initView(getIntent());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The checks run in onStart rather than onCreate, so coming back from the location or
        // app-permission settings page checks again and starts the scan if everything is now
        // allowed.
        requestLocationPermissionAndEnable();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so the scan runs only while the screen is visible.
        getPresenter().stopScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().release();
    }

    @Override
    public BaseScanPresenter createPresenter() {
        // Only the exact value LOCAL_WIFI picks the Wi-Fi presenter. A missing extra (null), the
        // "Wi-Fi" fallback from getScanType or any other value picks the BLE presenter.
        if (TextUtils.equals(getScanType(), "LOCAL_WIFI"))
            return new WifiScanDevicePresenter();
        return new BleScanDevicePresenter();
    }

    private String getScanType() {
        if (getIntent() == null) {
            return "Wi-Fi";
        }

        return getIntent().getStringExtra("SCANTYPE");
    }

    @Override
    public void updateSearchState() {
        // Shows the search-failed state: the animation is paused and replaced by a still image,
        // and tvNext is relabelled as retry. The image and the text depend on the scan type.
        clScan.setVisibility(View.VISIBLE);
        lvProduct.setVisibility(View.GONE);
        tvSearchBtTip.setVisibility(View.GONE);

        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(getResources().getString(R.string.aid_retry));
        if (TextUtils.equals(getScanType(), "LOCAL_WIFI")) {
            radarView.setImageResource(R.drawable.img_wifi_search_fail);
            tvDescr.setText(getString(R.string.no_search_pump_result));
        } else {
            radarView.setImageResource(R.mipmap.img_nodevice);
            tvDescr.setText(getString(R.string.no_search_result));
        }
        radarView.setVisibility(View.VISIBLE);
        animationView.pauseAnimation();
        animationView.setVisibility(View.GONE);

    }

    /**
     * 请求定位权限,并启动定位
     */
    private void requestLocationPermissionAndEnable() {
        // The order is permission, then location service, then scan. Each failed check returns
        // early, so scanning starts only after both pass; otherwise it resumes from
        // onRequestPermissionsResult or from the next onStart.
        List<String> list = PermissionUtils.getBluetoothPermitList();

        if (!AidBleManager.getInstance().hasBluetoothPermission(this)) {
            // The whole Bluetooth permit list is requested, even entries that may already be
            // granted.
            ActivityCompat.requestPermissions(this, list.toArray(new String[0]), REQUEST_CODE_LOCATION);
            return;
        }
        if (!PermissionUtils.isLocationOpen()) {
            showOpenLocationDlg();
            return;
        }

        getPresenter().startScan(this);

    }

    //请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_LOCATION) {
            // An empty grantResults array is treated as a denial. showPermissionDlg then loops
            // over zero results and shows no dialog.
            if (grantResults.length > 0 && PermissionUtils.checkPermissionResult(permissions, grantResults)) {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                // Here the location check uses the GPS provider instead of
                // PermissionUtils.isLocationOpen. If the manager is null, the check is skipped and
                // the scan starts.
                if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    showOpenLocationDlg();
                else
                    getPresenter().startScan(this);

            } else
                showPermissionDlg(permissions, grantResults);

        }
    }

    /**
     * 显示权限设置
     *
     * @param permissions
     * @param grantResults
     */
    private void showPermissionDlg(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // The first denied entry that matches decides the message. For example, Bluetooth-scan
        // denied followed by fine-location denied shows the Bluetooth text. A denied permission
        // whose name contains neither BLUETOOTH nor LOCATION shows nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].contains("BLUETOOTH")) {
                    showAuthorizeDlg(getString(R.string.allow_ble_device_permissions));
                    return;
                }
                if (permissions[i].contains("LOCATION")) {
                    showAuthorizeDlg(getString(R.string.allow_location_permissions));
                    return;
                }
            }
        }
    }

    /**
     * 是否打开本地设置
     */
    @Override
    public void showOpenLocationDlg() {
        if (mBaseTipDialog != null)
            mBaseTipDialog.dismiss();
        // Cancel finishes the activity, because the scan cannot start while location is off.
        mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.aid_tip))
                .setContentText(getString(R.string.open_location_tips))
                .setOkText(getString(R.string.go_to_start))
                .setCancelText(getString(R.string.aid_cancel))
                .setOkClickListener(v -> {
                    // The dialog is closed after opening the settings page, and onStart checks
                    // again when the user comes back.
                    PermissionUtils.startLocationSettings(DeviceScanDeviceActivity.this);
                    if (mBaseTipDialog != null)
                        mBaseTipDialog.dismiss();
                })
                .setCancelClick(v -> finish())
                .build();
        showDialog();
    }

    /**
     * 授权提示界面
     *
     * @param description
     */
    public void showAuthorizeDlg(String description) {
        if (mBaseTipDialog != null)
            mBaseTipDialog.dismiss();
        mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.aid_tip))
                .setCancelText(null)
                .setContentText(description)
                .setOkText(getString(R.string.go_to_start))
                .setOkClickListener(v -> {
                    // Opens the app-permission settings page for the package name given here.
                    PermissionUtils.openAppPermissionsSettings(DeviceScanDeviceActivity.this, "com.rensavio.ispring");
                    if (mBaseTipDialog != null)
                        mBaseTipDialog.dismiss();
                })
                .setCancelText(getString(R.string.aid_cancel))
                .setCancelClick(v -> finish())
                .build();
        // Touching outside and pressing back are both disabled, so the user has to choose settings
        // or leave the screen.
        mBaseTipDialog.setCancelOutTouch(false);
        mBaseTipDialog.setBackPressCancelable(false);
        showDialog();
    }


    @Override
    public void updateProductList(List<AidProductBean> uniqueList) {
        // uniqueList must not be null, because size() is called before any check. An empty list
        // shows the no-device image and hides the list and retry row. A non-empty list hides the
        // scan panel and shows the list and retry row, plus the pump tip only for LOCAL_WIFI.
        LogUtil.d(TAG, "updateProductList:" + uniqueList.size());
        if (uniqueList.size() == 0) {
            clScan.setVisibility(View.VISIBLE);
            rlWifiTip.setVisibility(View.GONE);
            lvProduct.setVisibility(View.GONE);
            tvSearchBtTip.setVisibility(View.GONE);
            tvNext.setVisibility(View.VISIBLE);
            radarView.setImageResource(R.mipmap.img_nodevice);
            radarView.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            llRetry.setVisibility(View.GONE);
            animationView.pauseAnimation();
        } else {
            clScan.setVisibility(View.GONE);
            lvProduct.setVisibility(View.VISIBLE);
            mAdapter.updateData(uniqueList);
            llRetry.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.GONE);
            if (TextUtils.equals(getScanType(), "LOCAL_WIFI"))
                llSearchPumpTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bleDisable() {
        // Shows the Bluetooth-off state with tvNext relabelled as go-to-start. The tap still calls
        // scanNext.
        radarView.setImageResource(R.drawable.ic_ble_off);
        radarView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        animationView.pauseAnimation();
        llSearchPumpTip.setVisibility(View.GONE);
        tvDescr.setText(getResources().getText(R.string.no_bluetooth_device));
        tvNext.setText(getResources().getString(R.string.go_to_start));
        tvSearchBtTip.setText(getResources().getText(R.string.search_device_tip));
        tvNext.setVisibility(View.VISIBLE);
        clScan.setVisibility(View.VISIBLE);
        tvSearchBtTip.setVisibility(View.VISIBLE);
        lvProduct.setVisibility(View.GONE);
    }

    @Override
    public void startScan() {
        LogUtil.d(TAG, "startScan");
        // Switches to the searching state. The animation is resumed rather than restarted, and the
        // still image is hidden.
        clScan.setVisibility(View.VISIBLE);
        lvProduct.setVisibility(View.GONE);
        llRetry.setVisibility(View.GONE);
        llSearchPumpTip.setVisibility(View.GONE);
        radarView.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        animationView.resumeAnimation();
        tvDescr.setText(getResources().getText(R.string.seaching));
        tvSearchBtTip.setText(getResources().getText(R.string.descr_ble_scan));
        tvSearchBtTip.setVisibility(View.VISIBLE);
        tvNext.setVisibility(View.GONE);
    }


    @Override
    public void showBtDiasbleDlg() {
        // Leaves the warning to the presenter, passing true.
        getPresenter().showBtWarningDlg(true);
    }


    @Override
    public void showWifiTipView(int needShowOptionMenuId) {
        // The animation is swapped to wifi_scan.json while the scan panel is hidden, so
        // showSearchTip plays it later. A needShowOptionMenuId of 0 picks the left-side wording;
        // any other value picks the right-side wording, and both fill the same
        // aid_wifi_search_tip2 format.
        rlWifiTip.setVisibility(View.VISIBLE);
        clScan.setVisibility(View.GONE);
        lvProduct.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
        animationView.setAnimation("wifi_scan.json");

        if (needShowOptionMenuId == 0) {
            tvTip1.setText(getString(R.string.aid_wifi_search_tip));
            tvTip3.setText(getString(R.string.aid_wifi_search_tip2, getString(R.string.aid_left_side1)));

        } else {
            tvTip1.setText(getString(R.string.aid_wifi_search_tip_right));
            tvTip3.setText(getString(R.string.aid_wifi_search_tip2, getString(R.string.aid_right_side1)));
        }
    }

    @Override
    public void showSearchTip() {
        // Leaves the Wi-Fi tip and returns to the scan panel with the animation running.
        radarView.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        animationView.resumeAnimation();

        rlWifiTip.setVisibility(View.GONE);
        clScan.setVisibility(View.VISIBLE);
        lvProduct.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkFail() {
        // Only an OK button is set. It opens the system Wi-Fi settings by action string, and
        // touching outside cannot close this prompt.
        if (mBaseTipDialog != null)
            mBaseTipDialog.dismiss();
        mBaseTipDialog = new BaseTipDialog.Builder(getContext())
                .setTitleText(getString(R.string.aid_tip))
                .setContentText(getString(R.string.aid_scan_fail_by_network))
                .setOkText(getString(R.string.aid_go_setting))
                .setOkClickListener(v -> {
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    if (mBaseTipDialog != null)
                        mBaseTipDialog.dismiss();
                })
                .build();
        mBaseTipDialog.setCanceledOnTouchOutside(false);
        showDialog();
    }

    private void showDialog() {
        // Does nothing if no dialog has been built yet.
        if (mBaseTipDialog == null)
            return;

        if (mBaseTipDialog != null)
            mBaseTipDialog.show();
    }

    @Override
    public Context getContext() {
        // The activity serves as both the presenter's Context and its UI callback.
        return this;
    }

    @Override
    public BaseScanUi getUiImplement() {
        return this;
    }
}
