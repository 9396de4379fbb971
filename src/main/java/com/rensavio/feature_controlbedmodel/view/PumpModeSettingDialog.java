/*
 * Bottom-sheet dialog for adjusting a pump mode. It shows a pressure-zone view, firmness and
 * sensitivity sliders, a half button, a pause-flow button, a heat map, and a layout chosen by mode
 * type. The type given to the constructor goes to PumpModeSettingPresenter.init in onCreate. After
 * that, each user action is forwarded to the presenter, which pushes state back through the
 * Callback methods. Each show refreshes presenter data and each dismiss releases it, with guards
 * so neither runs twice for one showing.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.PumpModeSettingModel;
import com.rensavio.feature_controlbedmodel.presenter.PumpModeSettingPresenter;
import com.rensavio.feature_controlbedmodel.widget.PressModelView;
import com.rensavio.lib_commonui.widget.baseview.SlideProgressView;
import com.rensavio.lib_commonui.widget.dialog.BaseIntroductTipDlg;
import com.rensavio.lib_commonui.widget.heatmap.HeatMapView;
import com.rensavio.lib_mvp.view.support.BaseMvpDialog;
import com.rensavio.lib_util.LogUtil;

public class PumpModeSettingDialog extends BaseMvpDialog<PumpModeSettingPresenter, PumpModeSettingModel.Callback>
        implements PumpModeSettingModel.Callback {

    /**
     * Mode type handed to the presenter in onCreate. initDefaultMode handles types 1 to 3, and
     * showIntroduceDialog handles types 1 to 3 and 6.
     */
    private final int mCurrentType;
    private TextView tvTitle;
    private View viewAuto;
    private PressModelView pressModelView;
    private SlideProgressView firenessProgress;
    private SlideProgressView senseProgress;
    private TextView tvHalf;
    private ImageView ivPauseFlow;
    private RadioGroup rgSelect;
    private HeatMapView heatMapView;
    private View viewManual;

    public PumpModeSettingDialog(Context context,int currentType) {
        super(context, com.rensavio.lib_commonui.R.style.ActionSheetDialogStyle);
        mCurrentType = currentType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup runs first: it makes the dialog non-cancellable and lays it out as a
        // full-width sheet pinned to the bottom.
        initBottom();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pump_model);
        initView();
        getPresenter().init(mCurrentType);
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancellable, the default back handling would not close it.
        // Routing back to dismiss closes it and also releases the presenter.
        dismiss();
    }

    private void initView() {
        findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.ivTip).setOnClickListener(view -> {
            getPresenter().showTip();
        });
        heatMapView = findViewById(R.id.heatMapView);
        viewAuto = findViewById(R.id.viewAuto);
        viewManual = findViewById(R.id.viewManual);
        tvTitle = findViewById(R.id.tvTitle);
        rgSelect = findViewById(R.id.rgSelect);
        // Only the two radio buttons map to types, back to 4 and side to 5. Any other id sends
        // nothing.
        rgSelect.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rbBackModel) {
                getPresenter().updateModeType(4);
            }
            if (checkedId == R.id.rbSideModel) {
                getPresenter().updateModeType(5);
            }
        });

        pressModelView = findViewById(R.id.pressModelView);
        pressModelView.setmIPressSelectListener(target -> getPresenter().updatePressTarget(target));

        firenessProgress = findViewById(R.id.firenessProgress);
        // Firmness is limited to 1 through 40 and sensitivity below to 1 through 10, and each
        // slider change is sent to the presenter.
        firenessProgress.setMaxProgress(40);
        firenessProgress.setmMinProgress(1);
        firenessProgress.setIProgressListener(progress -> getPresenter().refreshFirmness(progress));

        senseProgress = findViewById(R.id.senseProgress);
        senseProgress.setMaxProgress(10);
        senseProgress.setmMinProgress(1);
        senseProgress.setIProgressListener(progress -> getPresenter().refreshSense(progress));

        tvHalf = findViewById(R.id.tvHalf);
        tvHalf.setOnClickListener(view -> {
            getPresenter().setHalf();
        });

        ivPauseFlow = findViewById(R.id.ivPauseFlow);
        ivPauseFlow.setOnClickListener(view -> {
            getPresenter().pauseFlow();
        });
    }

    @Override
    public void show() {
        // The guard keeps a second show from refreshing presenter data again while the dialog is
        // already visible.
        if (isShowing()) return;
        super.show();
        getPresenter().refreshData();
    }

    @Override
    public void dismiss() {
        // Release runs only for a visible dialog and before the window closes, so it happens once
        // per showing.
        if (!isShowing()) return;
        getPresenter().release();
        super.dismiss();
    }

    private void initBottom() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundResource(R.drawable.shape_top_round_rect_purple);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, together with bottom gravity, make the dialog sit as a
        // bottom sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public PumpModeSettingPresenter createPresenter() {
        return new PumpModeSettingPresenter();
    }

    @Override
    public PumpModeSettingModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void initDefaultMode(int type) {
        // Type 1 shows the manual controls, type 2 also shows the radio group, and type 3 shows
        // only the auto panel and locks pressModelView. Any other value leaves the views as they
        // were.
        switch (type) {
            case 1:
                viewAuto.setVisibility(View.GONE);
                rgSelect.setVisibility(View.GONE);
                viewManual.setVisibility(View.VISIBLE);
                pressModelView.setSlideable(true);
                tvTitle.setText(getContext().getString(R.string.aid_model_manual));
                break;
            case 2:
                viewAuto.setVisibility(View.GONE);
                rgSelect.setVisibility(View.VISIBLE);
                viewManual.setVisibility(View.VISIBLE);
                pressModelView.setSlideable(true);
                tvTitle.setText(getContext().getString(R.string.aid_model_position));
                break;
            case 3:
                viewAuto.setVisibility(View.VISIBLE);
                rgSelect.setVisibility(View.GONE);
                viewManual.setVisibility(View.GONE);
                tvTitle.setText(getContext().getString(R.string.aid_model_auto));
                pressModelView.setSlideable(false);
                break;
        }
    }

    @Override
    public void updatePressState(int target[], int current[]) {
        LogUtil.d("Dialog","updatePressState");
        // Both arrays go straight to pressModelView, with the target applied before the current
        // values.
        pressModelView.updateTarget(target);
        pressModelView.setCurrentValue(current);
    }

    @Override
    public void updateFlowingState(boolean[] flowingState) {
        pressModelView.updateFlowing(flowingState);
    }

    @Override
    public void updateFirmness(int value) {
        firenessProgress.setProgress(value);
    }

    @Override
    public void updateSense(int value) {
        senseProgress.setProgress(value);
    }

    @Override
    public void isCanPauseFlowing(boolean canStop) {
        // The enabled state and the icon change together, so the stop button looks disabled
        // whenever flow cannot be paused.
        ivPauseFlow.setEnabled(canStop);
        ivPauseFlow.setImageResource(canStop?R.drawable.ic_stop_enable:R.drawable.ic_stop_disable);
    }

    @Override
    public void updateIsHalf(boolean isHalf) {
        // The half button is enabled exactly when isHalf is true.
        tvHalf.setEnabled(isHalf);
    }

    @Override
    public void showIntroduceDialog(int type) {
        String titleText = "";
        String contentText = "";
        String lottieUrl = "";
        // Types 1, 2, 3 and 6 each pick a title, a body text and a Lottie animation file name. Any
        // other type leaves the title unset, and the check below then skips the dialog.
        switch (type) {
            case 1:
                titleText = getContext().getString(R.string.aid_manual_tip_title);
                contentText = getContext().getString(R.string.aid_manual_tip_content);
                lottieUrl = "manual.json";
                break;
            case 2:
                titleText = getContext().getString(R.string.aid_position_tip_title);
                contentText = getContext().getString(R.string.aid_position_tip_content);
                lottieUrl = "position.json";
                break;
            case 3:
                titleText = getContext().getString(R.string.aid_auto_tip_title);
                contentText = getContext().getString(R.string.aid_auto_tip_content);
                lottieUrl = "auto.json";
                break;
            case 6:
                titleText = getContext().getString(R.string.aid_custom_tip_title);
                contentText = getContext().getString(R.string.aid_custom_tip_content);
                lottieUrl = "custom.json";
                break;
        }
        if (TextUtils.isEmpty(titleText)) {
            return;
        }
        // A new tip dialog is built on each call, and its OK button only closes it.
        BaseIntroductTipDlg tipDlg = new BaseIntroductTipDlg(getContext());
        tipDlg.setOkText(getContext().getString(R.string.aid_known_it));
        tipDlg.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDlg.dismiss();
            }
        });
        tipDlg.setTitle(titleText);
        tipDlg.setContenxt(contentText);
        tipDlg.setLottieAnimator(lottieUrl);
        tipDlg.show();
    }

    @Override
    public void updateSurface(int rowCount, int colCount,int[] data) {
        // The data comes with its grid size, rowCount rows by colCount columns, for the heat map
        // to draw.
        heatMapView.updateData(rowCount,colCount,data);
    }

    @Override
    public void updateOffBed() {
        // Clears the heat map image when an off-bed update is reported.
        heatMapView.onSetImageNull();
    }
}
