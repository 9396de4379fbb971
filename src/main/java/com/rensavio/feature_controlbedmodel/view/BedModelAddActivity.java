/*
 * Screen for creating a bed mode: choosing a body section on the DeviceView reveals a vertical
 * slider, and slider targets go to the presenter as angles. The presenter pushes values back
 * through updateCurrentValue and setPositonAngel, and the Next button calls its nextStep. The
 * presenter is initialised from the launching intent only after the views are wired, refreshed on
 * every resume and released on destroy.
 */
package com.rensavio.feature_controlbedmodel.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.BedModelAddModel;
import com.rensavio.feature_controlbedmodel.presenter.BedModelAddPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.controlview.DeviceView;
import com.rensavio.lib_commonui.widget.controlview.ScollFollowView;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.LogUtil;

@Route(path = "/devicemodel/BedModelAddActivity")
public class BedModelAddActivity extends BaseAppCompatActivity<BedModelAddPresenter, BedModelAddModel.Callback> implements BedModelAddModel.Callback {
    private static final String TAG = BedModelAddActivity.class.getSimpleName() + "2";

    private DeviceView deviceView;
    private ScollFollowView verticalScollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_bedmodel_add);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        initView();
        // The anti-shake wrapper guards against rapid repeat taps, so one tap leads to one
        // nextStep.
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvNext), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().nextStep();
            }
        });
        // Runs after initView because presenter callbacks write to verticalScollView and
        // deviceView, which must be looked up first.
        getPresenter().init(getIntent());
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        verticalScollView = findViewById(R.id.verticalScollView);
        // Both controls are marked connected here whatever the link state, so they take input on
        // this screen.
        verticalScollView.setConnected(true);
        verticalScollView.setIOnViewMoveListener(new ScollFollowView.IOnViewMoveListener() {
            @Override
            public void onSetTarket(float angel) {
                getPresenter().setAngel(angel);
            }

            @Override
            public void onMoving() {
            }

            @Override
            public void onReachTarget() {
            }
        });
        // The slider stays hidden until a section is picked on the DeviceView, which shows it and
        // passes the chosen position to the presenter.
        verticalScollView.setVisibility(View.GONE);
        deviceView = findViewById(R.id.deviceView);
        deviceView.setConnected(true);
        deviceView.setIBedControlSelect(new DeviceView.IBedControlSelect() {
            @Override
            public void onSelect(int currentPosition) {
                verticalScollView.setVisibility(View.VISIBLE);
                getPresenter().setCurrentPosition(currentPosition);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so Back always just closes this screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first, so the presenter can resync state after the
        // screen comes back.
        getPresenter().refreshState();
    }


    @Override
    public BedModelAddPresenter createPresenter() {
        return new BedModelAddPresenter();
    }

    @Override
    public void updateCurrentValue(float currentValue, int currentPosition) {
        LogUtil.d(TAG, "updateCurrentValue:" + currentValue);
        // The same value is used for the selected and the default position, so the slider starts
        // and rests at the section's current value.
        verticalScollView.setSelectedPosition(currentValue, currentValue, currentPosition);
        verticalScollView.setDefaultPosition(currentValue);
    }

    @Override
    public void setPositonAngel(float angel) {
        verticalScollView.setCurrentPosition(angel);
    }


    @Override
    public void updateProduct(String deviceName) {
        // Boolean.TRUE.equals turns a device name missing from the map (a null value) into false,
        // so unknown devices get no middle section.
        deviceView.setSupportMiddleLass(Boolean.TRUE.equals(Constants.CHECK_HAS_WRIST.get(deviceName)));
    }

    @Override
    public BedModelAddModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateCreateState(boolean connected) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void addModelFail() {

    }

    @Override
    public void tooLongName() {

    }

    @Override
    public void addModelSuccess() {

    }

}
