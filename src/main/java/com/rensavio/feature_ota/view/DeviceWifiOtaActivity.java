/*
 * Shows the connected device's current firmware version, offers the newest one, and animates
 * update progress for DeviceWifiOtaPresenter. On creation it watches the network and asks for the
 * current version. The presenter then calls onCheckNewVersion, onGetNewestVersion, onLoading, and
 * finally onOtaComplete, onOtaFailed or onLoadingFailed, each switching which views are visible.
 * The progress bar never jumps straight to a reported value. setProgressAnimation eases toward it
 * and, on each frame, compares the drawn value with the presenter's real progress to chain further
 * animations or finish.
 */
package com.rensavio.feature_ota.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavio.feature_ota.R;
import com.rensavio.feature_ota.bean.OtaNewestInfoBean;
import com.rensavio.feature_ota.model.DeviceWifiOtaModel;
import com.rensavio.feature_ota.presenter.DeviceWifiOtaPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ThreadPoolUtils;

@Route(path = "/ota/activity/DeviceWifiOtaActivity")
public class DeviceWifiOtaActivity extends BaseAppCompatActivity<DeviceWifiOtaPresenter, DeviceWifiOtaModel.Callback> implements DeviceWifiOtaModel.Callback {

    private ImageView ivOtaStatus;
    private TextView tvCurrentVersion;
    private TextView tvNewestVersion;
    private TextView tvConfirm;
    private ProgressBar progressBar;

    private LinearLayout llOta;
    private TextView tvTitleProgress;
    private TextView tvProgress;
    /**
     * Last value drawn by the progress animation.
     */
    private int mProgress;
    /**
     * The running animator, kept so that a new target can cancel it and only one animation drives
     * the bar.
     */
    private ValueAnimator mProgressAnimator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);

        setContentView(R.layout.activity_wifi_ota);
        initView();
        initData();
    }

    private void initData() {
        getPresenter().checkNetwork();
        // Requests the version at once. The receiver registered by checkNetwork also requests it
        // whenever a connected state is reported.
        getPresenter().getCurVersion();
    }

    private void initView() {
        final TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(() -> finish());

        ivOtaStatus = findViewById(R.id.iv_ota_status);
        tvCurrentVersion = findViewById(R.id.tv_current_version);
        tvNewestVersion = findViewById(R.id.tv_newest_version);
        tvConfirm = findViewById(R.id.tvConfirm);
        progressBar = findViewById(R.id.progress);
        llOta = findViewById(R.id.layout_ota);
        tvTitleProgress = findViewById(R.id.progressTitle);
        tvProgress = findViewById(R.id.tvProgress);
    }

    @Override
    public DeviceWifiOtaPresenter createPresenter() {
        return new DeviceWifiOtaPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DeviceWifiOtaModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void onNetWorkDisconnect() {
        // Without a network, both text lines are reused for the no-network message.
        ivOtaStatus.setImageResource(R.drawable.ic_no_network);
        tvCurrentVersion.setVisibility(View.VISIBLE);
        tvNewestVersion.setVisibility(View.VISIBLE);
        tvCurrentVersion.setText(R.string.aid_no_network1);
        tvNewestVersion.setText(R.string.check_network);
    }

    @Override
    public void onCheckNewVersion(String curVersion) {
        // An empty version leaves the screen unchanged.
        if (TextUtils.isEmpty(curVersion)) {
            return;
        }
        tvCurrentVersion.setVisibility(View.VISIBLE);
        tvNewestVersion.setVisibility(View.VISIBLE);
        tvCurrentVersion.setText(getString(R.string.cur_version) + curVersion);
        tvNewestVersion.setText(R.string.newest_version);
        ivOtaStatus.setImageResource(R.drawable.ic_current_ota);
    }

    @Override
    public void onGetNewestVersion(OtaNewestInfoBean.OtaTaskInfoListDTO newestVersion) {
        if (newestVersion == null) {
            return;
        }
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm_ota);
        String newVersion = getString(R.string.new_version) + newestVersion.getDestVersion();
        tvNewestVersion.setText(newVersion);

        // Each newest-version result replaces the confirm listener. The view switch is posted with
        // postUI, while startOta is called directly from the click.
        ClickHelper.setCheckNetAntiShakeClick(tvConfirm, v -> {
            ThreadPoolUtils.postUI(() -> {
                tvConfirm.setVisibility(View.GONE);
                llOta.setVisibility(View.VISIBLE);
                tvCurrentVersion.setVisibility(View.GONE);
                tvNewestVersion.setVisibility(View.GONE);
                // The animation runs from whatever value the bar currently shows down to 0.
                setProgressAnimation(0);
                tvTitleProgress.setText(R.string.prepare_ota);
            });
            getPresenter().startOta();
        });
    }

    @Override
    public void onLoading(String version, int progress) {
        // Each progress report restarts the eased animation toward the new value.
        ivOtaStatus.setImageResource(R.drawable.ic_upgrading);
        tvTitleProgress.setText(String.format("正在升级（%s）", version));
        setProgressAnimation(progress);
    }

    @Override
    public void onOtaComplete(String destVer) {
        tvCurrentVersion.setVisibility(View.VISIBLE);
        tvNewestVersion.setVisibility(View.VISIBLE);
        // Hides the progress area and reuses the two text lines for the result.
        llOta.setVisibility(View.GONE);
        tvCurrentVersion.setText(R.string.ota_success);
        tvNewestVersion.setText("最新版本号是：" + destVer);
        ivOtaStatus.setImageResource(R.drawable.ic_upgrade_succeeded);
    }

    @Override
    public void onOtaFailed() {
        tvCurrentVersion.setVisibility(View.VISIBLE);
        tvNewestVersion.setVisibility(View.GONE);
        llOta.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvCurrentVersion.setText(R.string.ota_fail);
        ivOtaStatus.setImageResource(R.drawable.ic_upgrade_failed);
        tvConfirm.setText(R.string.re_ota);
        // A retry resets the view in the same way as the first start, but posts startOta through
        // ThreadPoolUtils.post instead of calling it directly.
        ClickHelper.setCheckNetAntiShakeClick(tvConfirm, v -> {
            tvConfirm.setVisibility(View.GONE);
            llOta.setVisibility(View.VISIBLE);
            tvCurrentVersion.setVisibility(View.GONE);
            setProgressAnimation(0);
            tvTitleProgress.setText(R.string.prepare_ota);
            ThreadPoolUtils.post(() -> getPresenter().startOta());
        });
    }

    @Override
    public void onLoadingFailed() {
        tvCurrentVersion.setVisibility(View.VISIBLE);
        tvNewestVersion.setVisibility(View.GONE);
        tvCurrentVersion.setText(R.string.loading_fail);
        ivOtaStatus.setImageResource(R.drawable.ic_loading_failed);
        llOta.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.re_check);
        ClickHelper.setCheckNetAntiShakeClick(tvConfirm, v -> {
            tvConfirm.setVisibility(View.GONE);
            // Rechecking starts again from the version query, which again leads to the
            // newest-version lookup.
            ThreadPoolUtils.post(() -> getPresenter().getCurVersion());
        });
    }

    private void setProgressAnimation(int progress) {
        // Targets above 100 are clamped, so a report of 120 animates only to 100.
        progress = Math.min(progress, 100);
        if (mProgressAnimator != null) {
            // Cancelling first keeps two animators from writing to the bar at the same time.
            mProgressAnimator.cancel();
        }
        // Each animation eases from the bar's current value over 3000 ms, so going from 20 to 60
        // takes the same time as going from 0 to 100.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progress).setDuration(3000);
        mProgressAnimator = valueAnimator;
        int finalProgress = progress;
        valueAnimator.addUpdateListener(animation -> {
            mProgress = (int) animation.getAnimatedValue();
            progressBar.setProgress(mProgress);
            tvProgress.setText(String.valueOf(mProgress));
            int curProgress = getPresenter().getCurProgress();
            // When the animation reaches its target but the real progress differs, reset on 0 or keep animating
            if (mProgress == finalProgress && curProgress != mProgress) {
                if (curProgress == 0) {
                    progressBar.setProgress(curProgress);
                    tvProgress.setText(String.valueOf(curProgress));
                    mProgress = curProgress;
                } else {
                    // The nested call cancels this animator before starting the next one, so the
                    // chain keeps a single active animation.
                    setProgressAnimation(getPresenter().getCurProgress());
                }
            }
            // At 100 the outcome depends on the model. A completed update shows the success state
            // after 800 ms; otherwise the bar is set back to 0.
            if (mProgress == 100) {
                if (getPresenter().isOtaComplete()) {
                    ThreadPoolUtils.postUIDelayed(() -> {
                        tvCurrentVersion.setVisibility(View.VISIBLE);
                        tvNewestVersion.setVisibility(View.VISIBLE);
                        llOta.setVisibility(View.GONE);
                        tvCurrentVersion.setText(R.string.ota_success);
                        // Same success view as onOtaComplete, taking the version from the
                        // presenter.
                        tvNewestVersion.setText("最新版本号是：" + getPresenter().getDestVersion());
                        ivOtaStatus.setImageResource(R.drawable.ic_upgrade_succeeded);
                    }, 800);
                } else {
                    ThreadPoolUtils.postUI(() -> progressBar.setProgress(0));

                }
            }
        });
        valueAnimator.start();
    }
}
