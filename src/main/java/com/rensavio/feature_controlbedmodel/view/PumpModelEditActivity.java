/*
 * Screen for editing one pump model's four pressure targets. onCreate inflates the layout and
 * passes the launching intent to the presenter. Through its callback interface the presenter
 * drives initView with the stored model and then pushes live pressure, heat-map, target and flow
 * updates into the widgets. User changes in PressModelView go back through setTarget, and
 * targetChange decides whether Save and Test can be pressed. The screen closes when the user
 * cancels or when saveSuccess reports that the save is done.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.PumpModelEditModel;
import com.rensavio.feature_controlbedmodel.presenter.PumpModelEditPresenter;
import com.rensavio.feature_controlbedmodel.widget.PressModelView;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.heatmap.HeatMapView;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ToastUtils;

public class PumpModelEditActivity extends BaseAppCompatActivity<PumpModelEditPresenter, PumpModelEditModel.Callback> implements PumpModelEditModel.Callback {
    private PressModelView pressModelView;
    private HeatMapView heatMapView;
    private TextView tvHalf;
    private TextView tvTest;
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pump_custom_model);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        // The intent carries the "model_id" extra that PumpModelListActivity puts in when it opens
        // this screen.
        getPresenter().init(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen asks the presenter for fresh data
        // again.
        getPresenter().freshData();
    }

    @Override
    public PumpModelEditPresenter createPresenter() {
        return new PumpModelEditPresenter();
    }

    @Override
    public void initView(AidDeviceModel aidDeviceModel) {
        heatMapView = findViewById(R.id.heatMapView);
        pressModelView = findViewById(R.id.pressModelView);
        pressModelView.setmIPressSelectListener(mIPressSelectListener);
        // The stored head, chest, waist and leg angles, in that order, are the starting values
        // shown by the press widget.
        int[] defaultValue = new int[]{
                aidDeviceModel.getHeadAngle(),
                aidDeviceModel.getChestAngel(),
                aidDeviceModel.getWaistAngle(),
                aidDeviceModel.getLegAngle()
        };
        pressModelView.initDefaultValue(defaultValue);
        TextView tv = findViewById(R.id.tvTitle);
        tv.setText(getString(R.string.aid_model_suffix, aidDeviceModel.getPatternName()));
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvCancel), view -> finish());
        tvSave = findViewById(R.id.tvSave);
        // Save, and Test below it, stay disabled until the presenter reports a changed target
        // through targetChange(true).
        tvSave.setEnabled(false);
        ClickHelper.setAntiShakeClick(tvSave, view -> {
            getPresenter().saveModel();
            // Disabled right after the click so a second tap cannot send another save; saveSuccess
            // then closes the screen.
            tvSave.setEnabled(false);
        });

        tvHalf = findViewById(R.id.tvHalf);
        ClickHelper.setAntiShakeClick(tvHalf, view -> getPresenter().halfModel());

        tvTest = findViewById(R.id.tvTestModel);
        tvTest.setEnabled(false);
        ClickHelper.setAntiShakeClick(tvTest, view -> getPresenter().testModel());
    }

    @Override
    public void targetChange(boolean isChange) {
        // A single flag controls both buttons, so Test and Save are always enabled or disabled
        // together.
        tvSave.setEnabled(isChange);
        tvTest.setEnabled(isChange);
    }

    @Override
    public void checkIsHalf(boolean isHalf) {
        // The half button is only usable while the model is not already in the half state.
        tvHalf.setEnabled(!isHalf);
    }

    @Override
    public void updatePressState(int[] values) {
        pressModelView.setCurrentValue(values);
    }

    @Override
    public void updateSurface(int avg, int max, int[] values) {
        heatMapView.updateData(avg, max, values);
    }

    @Override
    public void updateOffBed() {
        // When the bed reports nobody on it, the heat map image is cleared rather than drawn from
        // stale values.
        heatMapView.onSetImageNull();
    }

    @Override
    public void saveSuccess() {
        ToastUtils.showText(getString(R.string.aid_update_success));
        finish();
    }

    @Override
    public void updateTarget(int[] values) {
        pressModelView.updateTarget(values);
    }

    @Override
    public void updateFlowingState(boolean[] state) {
        pressModelView.updateFlowing(state);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public PumpModelEditModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateUI() {

    }

    /**
     * Each new selection made on the press widget becomes the presenter's target; the presenter
     * answers through targetChange and updateTarget.
     */
    private final PressModelView.IPressSelectListener mIPressSelectListener = (values) -> {
        getPresenter().setTarget(values);
    };
}
