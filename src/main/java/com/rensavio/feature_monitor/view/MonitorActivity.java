/*
 * Shows live heart-rate and breathing readings for one or two sleepers, the bed-occupancy state
 * and a monitoring animation, and is the MonitorModel.Callback that MonitorPresenter reports to.
 * onCreate binds the views and then hands the launch intent to the presenter. onStart asks the
 * presenter to start monitoring each time the screen becomes visible, and onDestroy releases it.
 * The update callbacks only write to views, showing "--" for values that are zero or that belong
 * to an empty bed. The title bar's menu button opens MonitorTipDlg.
 */
package com.rensavio.feature_monitor.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_monitor.R;
import com.rensavio.feature_monitor.model.MonitorModel;
import com.rensavio.feature_monitor.presenter.MonitorPresenter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;

public class MonitorActivity extends BaseAppCompatActivity<MonitorPresenter, MonitorModel.Callback> implements
        MonitorModel.Callback {
    private TextView tvLeftHeartBeat;
    private TextView tvLeftBreathe;
    private TextView tvRightHeartBeat;
    private TextView tvRightBreathe;
    private TextView tvMonitorState;
    private TextView tvDataError;
    private LottieAnimationView ivPic;
    private View clRightValue;
    private TextView tvOnbed;
    private TextView tvMonitorLeft, tvMonitorRight;
    private ImageView ivBedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_monitor);
        // initView runs first so that every view field is set before the presenter, which can call
        // back into this activity, receives the intent.
        initView();

        getPresenter().init(getIntent());
    }


    private void initView() {
        tvMonitorRight = findViewById(R.id.tvMonitorRight);
        // The data-error tip is the view with id tvSnoreTip2.
        tvDataError = findViewById(R.id.tvSnoreTip2);
        tvMonitorState = findViewById(R.id.tvMonitorState);
        tvMonitorLeft = findViewById(R.id.tvMonitorLeft);
        clRightValue = findViewById(R.id.clRightValue);
        tvOnbed = findViewById(R.id.tvOnbed);
        ivPic = findViewById(R.id.ivPic);
        tvLeftHeartBeat = findViewById(R.id.tvLeftHeartBeat);
        tvLeftBreathe = findViewById(R.id.tvLeftBreathe);
        tvRightHeartBeat = findViewById(R.id.tvRightHeartBeat);
        tvRightBreathe = findViewById(R.id.tvRightBreathe);
        ivBedState = findViewById(R.id.iv_bed_state);

        TitleBar toolBar = findViewById(R.id.titleBar);
        toolBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                // A new dialog is built on every menu tap, and outside taps are turned off, so
                // only the OK button closes it.
                MonitorTipDlg dialog = new MonitorTipDlg(getContext());
                dialog.setOkButtonText(getString(R.string.aid_known_it));
                dialog.setOutsideCancel(false);
                dialog.setOkClickListener(view -> dialog.dismiss());
                dialog.show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so startMonitor is requested again each time the activity
        // comes back to the foreground, not only once after onCreate.
        getPresenter().startMonitor();
    }

    @Override
    public void startMonitor() {

    }

    @Override
    public void stopMonitor() {

    }

    @Override
    public MonitorPresenter createPresenter() {
        return new MonitorPresenter();
    }

    @Override
    public MonitorModel.Callback getUiImplement() {
        // The activity itself is handed to the base class as its MonitorModel.Callback
        // implementation.
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter that was set up in onCreate.
        getPresenter().release();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void updateMonitorData(int lhr, int lbr, int rhr, int rbr) {
        // Zero in any reading means no value and is shown as "--"; e.g. (72, 0, 65, 14) shows 72,
        // --, 65, 14 in left heart, left breath, right heart, right breath order.
        tvLeftHeartBeat.setText(lhr == 0 ? "--" : String.valueOf(lhr));
        tvLeftBreathe.setText(lbr == 0 ? "--" : String.valueOf(lbr));
        tvRightHeartBeat.setText(rhr == 0 ? "--" : String.valueOf(rhr));
        tvRightBreathe.setText(rbr == 0 ? "--" : String.valueOf(rbr));
    }

    @Override
    public void updateBedState(boolean isInBed) {
        // Only the out-of-bed case changes the state text, to the not-working message; getting
        // into bed leaves it for updateErrorState to set.
        ivBedState.setBackgroundResource(isInBed ? R.drawable.ic_on_bed : R.drawable.ic_out_bed);
        tvOnbed.setText(getString(isInBed ? R.string.aid_onbed : R.string.aid_offbed));
        if (!isInBed) tvMonitorState.setText(getString(R.string.aid_monitor_no_work));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void disconnected() {
        // Shows a toast and then closes the screen, which leads to onDestroy releasing the
        // presenter.
        ToastUtils.showText(getString(R.string.aid_device_disconnect));
        finish();
    }

    @Override
    public void updateLeftBr(int br, boolean isInBed) {
        // The four per-side updaters share one rule: out of bed always shows "--", and in bed a
        // reading of 0 also shows "--"; e.g. br 16 in bed shows 16, but br 16 out of bed shows --.
        if (!isInBed) {
            tvLeftBreathe.setText("--");
        } else {
            tvLeftBreathe.setText(br == 0 ? "--" : String.valueOf(br));
        }
    }

    @Override
    public void updateRightBr(int br, boolean isInBed) {
        if (!isInBed) {
            tvRightBreathe.setText("--");
        } else {
            tvRightBreathe.setText(br == 0 ? "--" : String.valueOf(br));
        }
    }

    @Override
    public void updateLeftHr(int hr, boolean isInBed) {
        if (!isInBed) {
            tvLeftHeartBeat.setText("--");
        } else {
            tvLeftHeartBeat.setText(hr == 0 ? "--" : String.valueOf(hr));
        }
    }

    @Override
    public void updateRightHr(int hr, boolean isInBed) {
        if (!isInBed) {
            tvRightHeartBeat.setText("--");
        } else {
            tvRightHeartBeat.setText(hr == 0 ? "--" : String.valueOf(hr));
        }
    }

    @Override
    public void updateShareType(String type) {
        // Only the exact string "SINGLE" switches to one-column mode, which hides the right values
        // and label and renames the left label; any other value, null included, shows both sides.
        if (TextUtils.equals(type, "SINGLE")) {
            clRightValue.setVisibility(View.GONE);
            tvMonitorLeft.setText(getString(R.string.aid_sleep_data));
            tvMonitorRight.setVisibility(View.GONE);
        } else {
            clRightValue.setVisibility(View.VISIBLE);
            tvMonitorLeft.setText(getString(R.string.aid_left_side));
            tvMonitorRight.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @param b      是否数据异常
     */
    @Override
    public void updateErrorState(boolean b, boolean online) {
        // The state text is picked by online first and by b second: offline always shows the
        // not-working text and hides the error tip, whatever b is.
        if (online) {
            if (b) {
                tvMonitorState.setText(getString(R.string.aid_monitor_pause));
                tvDataError.setVisibility(View.VISIBLE);
            } else {
                tvMonitorState.setText(getString(R.string.aid_monitor_tip_working));
                tvDataError.setVisibility(View.GONE);
            }

        } else {
            tvMonitorState.setText(getString(R.string.aid_monitor_no_work));
            tvDataError.setVisibility(View.GONE);
        }
        // 如果数据异常，暂停动画
        if (b) {
            if (ivPic.isAnimating()) {
                ivPic.cancelAnimation();
            }
        } else {
            if (!ivPic.isAnimating()) {
                ivPic.playAnimation();
            }
        }
    }
}
