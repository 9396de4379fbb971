/*
 * Shows whether a newer app version exists and, when the user confirms, downloads it and hands the
 * APK to the system installer. As the view for AppUpgradePresenter, onResume asks for the latest
 * version and the confirm button starts the download. The presenter then calls back updateUI or
 * latestVersion, followed by startUpgrade, onDownloading, and either downloadFinish or
 * downloadFail.
 */
package com.rensavio.feature_ota.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.rensavio.feature_ota.R;
import com.rensavio.feature_ota.model.AppUpgradeModel;
import com.rensavio.feature_ota.presenter.AppUpgradePresenter;
import com.rensavio.lib_commonui.bean.httpbean.AppVersionBean;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/ota/activity/AppUpgradeActivity")
public class AppUpgradeActivity extends BaseAppCompatActivity<AppUpgradePresenter, AppUpgradeModel.Callback> implements AppUpgradeModel.Callback {

    private static final String TAG = "AppUpgradeActivity";
    private View layoutOta;
    private TextView tvLatestVersion;
    private TextView tvDescription;
    private TextView tvConfirm;
    private ProgressBar progress;
    private TextView tvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_app_upgrade);
        initView();
        // Permissions are requested once, on creation, with request code 1001.
        initPermission();
    }

    private void initView() {
        tvLatestVersion = findViewById(R.id.tvLatestVersion);
        tvDescription = findViewById(R.id.tvDescription);
        progress = findViewById(R.id.progress);
        tvProgress = findViewById(R.id.tvProgress);
        layoutOta = findViewById(R.id.layout_ota);
        tvConfirm = findViewById(R.id.tvConfirm);
        // The click checks the network and debounces taps. startUpgrade does nothing until
        // refreshData has supplied a version.
        ClickHelper.setCheckNetAntiShakeClick(tvConfirm, v -> getPresenter().startUpgrade());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume queries the server again, including after the user returns
        // from the installer.
        getPresenter().refreshData();
    }

    private void initPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 1001);
    }

    @Override
    public AppUpgradePresenter createPresenter() {
        return new AppUpgradePresenter();
    }

    @Override
    public void updateUI(AppVersionBean bean) {
        // Resets the screen to its pre-download state: confirm visible and enabled, description
        // shown, progress views hidden.
        tvConfirm.setVisibility(View.VISIBLE);
        tvLatestVersion.setText(getContext().getString(R.string.aid_find_latest_version, bean.getVersionName()));
        tvDescription.setText(bean.getVersionDescription());
        tvDescription.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.GONE);
        tvConfirm.setEnabled(true);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onDownloading(int percent) {
        progress.setProgress(percent);
        progress.setVisibility(View.VISIBLE);
        // The text shows the bare number, so 25 percent appears as 25.
        tvProgress.setText(String.valueOf(percent));
        tvDescription.setVisibility(View.GONE);
    }

    @Override
    public void startUpgrade() {
        layoutOta.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        tvProgress.setText(String.valueOf(0));
        tvProgress.setVisibility(View.VISIBLE);
        // Confirm stays disabled for the whole download and is enabled again only by updateUI or
        // downloadFail.
        tvConfirm.setEnabled(false);
    }

    @Override
    public void downloadFinish(String path) {
        LogUtil.d(TAG, "filePath:" + path);
        // FileProvider resolves the file only if this authority matches a provider declared in the
        // manifest whose paths cover the app files directory.
        Uri uri = FileProvider.getUriForFile(this, "com.rensavio.feature_ota.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start in its own task, and the read grant lets it open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //授权给其它应用来操作Uri
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //去指定安装
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void latestVersion() {
        tvLatestVersion.setText(getContext().getString(R.string.aid_now_latest_version));
        // Hides confirm so that no download can start when no newer version was returned.
        tvConfirm.setVisibility(View.GONE);
    }

    @Override
    public void downloadFail() {
        tvConfirm.setEnabled(true);
        // Re-enabling confirm and setting its text to the retry string lets the user try again,
        // which runs startUpgrade with the same stored version.
        tvConfirm.setText(getContext().getString(R.string.aid_retry));
        ToastUtils.showText(getContext().getString(R.string.aid_download_apk_fail));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public AppUpgradeModel.Callback getUiImplement() {
        return this;
    }
}
