/*
 * Hosts the massage controls: a start/stop switch and three radio groups for type, volume and
 * duration. Each choice is mapped to the value 1, 2 or 3 and passed to MasagarPresenter. Each user
 * action shows a progress dialog that stays up until the presenter answers through
 * updateMasagerState, refreshState or setStateFail, each of which dismisses it. Device state is
 * re-read on every resume. On destroy the presenter is released, which removes the model's
 * notification listener. The option groups are enabled only while massage is running.
 */
package com.rensavio.feature_masagar.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rensavio.feature_masagar.R;
import com.rensavio.feature_masagar.model.MasagarModel;
import com.rensavio.feature_masagar.presenter.MasagarPresenter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;

public class MasagarActivity extends BaseAppCompatActivity<MasagarPresenter, MasagarModel.Callback> implements MasagarModel.Callback {
    private static final String TAG = MasagarActivity.class.getSimpleName();
    private LottieAnimationView ivPic;
    private RadioButton rbContinuous;
    private RadioButton rbPulse;
    private RadioButton rbWave;
    private RadioButton rbMasagerModel1;
    private RadioButton rbMasagerModel2;
    private RadioButton rbMasagerModel3;
    private RadioButton rbMasagerTime1;
    private RadioButton rbMasagerTime2;
    private RadioButton rbMasagerTime3;
    private CheckBox cbStart;
    private ImageView ivDefault;
    private TextView tvSnoreTip1;
    /**
     * A single busy indicator shared by all controls; listeners show it only if it is not already
     * showing, so rapid taps reuse one dialog.
     */
    private BaseProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_masager);
        initView();
        // Passes the launching intent so that a first visit can start massage straight away.
        getPresenter().init(getIntent());
    }


    private void initView() {
        mProgressDialog = new BaseProgressDialog.Builder(getContext()).build();
        ivPic = findViewById(R.id.ivPic);
        ivDefault = findViewById(R.id.iv_default);
        tvSnoreTip1 = findViewById(R.id.tvSnoreTip1);
        rbContinuous = findViewById(R.id.ivContinuous);
        rbPulse = findViewById(R.id.ivPulse);
        rbWave = findViewById(R.id.ivWave);
        rbMasagerModel1 = findViewById(R.id.ivMasagerModel1);
        rbMasagerModel2 = findViewById(R.id.ivMasagerModel2);
        rbMasagerModel3 = findViewById(R.id.ivMasagerModel3);
        rbMasagerTime1 = findViewById(R.id.tvMasagerTime1);
        rbMasagerTime2 = findViewById(R.id.tvMasagerTime2);
        rbMasagerTime3 = findViewById(R.id.tvMasagerTime3);
        cbStart = findViewById(R.id.tvStart);


        cbStart.setOnCheckedChangeListener((compoundButton, b) -> {
            // isPressed is true only during a user touch, so setChecked calls made while rendering
            // device state do not echo back as new commands.
            if (!compoundButton.isPressed()) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            // b is the switch's new checked state: true starts with the cached selection, false
            // sends the all-zero stop command.
            getPresenter().setSwitch(b);
        });

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                // Info dialog that can only be closed with its OK button, because outside taps are
                // turned off.
                MasagerTipDlg dlg = new MasagerTipDlg(getContext());
                dlg.setOkButtonText(getString(R.string.aid_known_it));
                dlg.setOutsideCancel(false);
                dlg.setOkClickListener(view -> dlg.dismiss());
                dlg.show();
            }
        });


        rbContinuous.setOnCheckedChangeListener((compoundButton, b) -> {
            // A radio button also fires when it is unchecked; only the user-pressed button that
            // becomes checked sends a change.
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            // Continuous maps to type 1, pulse to 2 and wave to 3; refreshState applies the same
            // mapping in reverse.
            getPresenter().setType(1);
        });
        rbPulse.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            getPresenter().setType(2);
        });
        rbWave.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            getPresenter().setType(3);
        });
        rbMasagerModel1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            // The Model1 to Model3 buttons set volume 1 to 3, not type.
            getPresenter().setVol(1);
        });
        rbMasagerModel2.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            getPresenter().setVol(2);
        });
        rbMasagerModel3.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            getPresenter().setVol(3);
        });
        rbMasagerTime1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            // The Time1 to Time3 buttons set duration 1 to 3.
            getPresenter().setTime(1);
        });
        rbMasagerTime2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed() || !b) {
                    return;
                }
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                getPresenter().setTime(2);
            }
        });
        rbMasagerTime3.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed() || !b) {
                return;
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            getPresenter().setTime(3);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads device state each time the screen comes to the front, so the controls match the
        // device after returning.
        getPresenter().refreshMasagerState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation, then releases the presenter, which unregisters the model's
        // notification listener.
        ivPic.cancelAnimation();
        getPresenter().release();
    }

    @Override
    public MasagarPresenter createPresenter() {
        return new MasagarPresenter();
    }

    @Override
    public MasagarModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateMasagerState(boolean isStart, int time, int type, int vol) {
        // Options are disabled while stopped, so type, volume and time can only be changed during
        // a running session.
        setModeEnable(isStart);
        cbStart.setChecked(isStart);
        LogUtil.d(TAG, "updateMasagerState:" + isStart + " type:" + type);
        if (isStart) {
            ivPic.playAnimation();
            ivPic.setVisibility(View.VISIBLE);
            ivDefault.setVisibility(View.GONE);
            cbStart.setText(getString(R.string.aid_close2));
            tvSnoreTip1.setText(getString(R.string.aid_masagar_tip1));
            // Selections are re-checked only when running; when stopped, the groups keep their
            // previous checks.
            refreshState(type, vol, time);
        } else {
            ivPic.cancelAnimation();
            ivPic.setVisibility(View.INVISIBLE);
            ivDefault.setVisibility(View.VISIBLE);
            cbStart.setText(getString(R.string.aid_start));
            tvSnoreTip1.setText(getString(R.string.aid_masager_close_tip));
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Applies one enabled state, and the matching background, to all nine option buttons.
     */
    private void setModeEnable(boolean isStart) {
        enableRadioBottom(rbContinuous, isStart);
        enableRadioBottom(rbPulse, isStart);
        enableRadioBottom(rbWave, isStart);
        enableRadioBottom(rbMasagerTime1, isStart);
        enableRadioBottom(rbMasagerTime2, isStart);
        enableRadioBottom(rbMasagerTime3, isStart);
        enableRadioBottom(rbMasagerModel1, isStart);
        enableRadioBottom(rbMasagerModel2, isStart);
        enableRadioBottom(rbMasagerModel3, isStart);
    }

    private void enableRadioBottom(RadioButton rb, boolean isStart) {
        rb.setEnabled(isStart);
        if (!isStart) {
            // Disabled buttons get a fixed card background in place of the checked/unchecked
            // selector.
            rb.setBackgroundResource(R.drawable.shape_select_card_enable);
        } else {
            rb.setBackgroundResource(R.drawable.selector_normal_check);
        }
    }


    @Override
    public void refreshState(int type, int vol, int time) {
        // Each group checks the button for its value and clears the other two; a value outside 1
        // to 3 leaves that group as it was.
        switch (type) {
            case 1: {
                // These programmatic checks are not pressed, so the option listeners ignore them
                // and no command is sent.
                rbContinuous.setChecked(true);
                rbPulse.setChecked(false);
                rbWave.setChecked(false);
            }
            break;
            case 2: {
                rbPulse.setChecked(true);
                rbContinuous.setChecked(false);
                rbWave.setChecked(false);
            }
            break;
            case 3: {
                rbWave.setChecked(true);
                rbContinuous.setChecked(false);
                rbPulse.setChecked(false);
            }
            break;
        }
        // Duration maps 1 to Time1, 2 to Time2 and 3 to Time3.
        switch (time) {
            case 1: {
                rbMasagerTime1.setChecked(true);
                rbMasagerTime2.setChecked(false);
                rbMasagerTime3.setChecked(false);
            }
            break;
            case 2: {
                rbMasagerTime2.setChecked(true);
                rbMasagerTime1.setChecked(false);
                rbMasagerTime3.setChecked(false);
            }
            break;
            case 3: {
                rbMasagerTime3.setChecked(true);
                rbMasagerTime1.setChecked(false);
                rbMasagerTime2.setChecked(false);
            }
            break;

        }
        // Volume maps 1 to Model1, 2 to Model2 and 3 to Model3.
        switch (vol) {
            case 1: {
                rbMasagerModel1.setChecked(true);
                rbMasagerModel2.setChecked(false);
                rbMasagerModel3.setChecked(false);
            }
            break;
            case 2: {
                rbMasagerModel2.setChecked(true);
                rbMasagerModel1.setChecked(false);
                rbMasagerModel3.setChecked(false);
            }
            break;
            case 3: {
                rbMasagerModel3.setChecked(true);
                rbMasagerModel1.setChecked(false);
                rbMasagerModel2.setChecked(false);
            }
            break;
        }
        // Also dismisses here, because when the chosen type is unchanged, setType calls
        // refreshState alone.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setStateFail() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The presenter calls this after it has redrawn the rolled-back state, so the toast
        // appears over the restored controls.
        ToastUtils.showText(getString(R.string.aid_set_fail));
    }
}
