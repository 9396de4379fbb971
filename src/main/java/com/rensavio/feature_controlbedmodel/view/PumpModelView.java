/*
 * Compound view for the pump model panel: a horizontal list of preset models plus entries for
 * manual editing, auto mode and sleep mode. Picking a preset sends its head, chest, waist and leg
 * values to presenter.updateModel. Manual edit opens PumpModelListActivity, and auto and sleep ask
 * the presenter to show their dialogs. setConnected from IConnect decides whether these entries
 * respond. updateSsid reloads the preset list for a given pump.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.PumpModelViewModel;
import com.rensavio.feature_controlbedmodel.presenter.PumpModelViewPresenter;
import com.rensavio.feature_controlbedmodel.widget.PumpModelAdapter;
import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_commonui.widget.baseview.SpaceItemDecoration;
import com.rensavio.lib_mvp.view.widget.BaseLinearLayout;
import com.rensavio.lib_util.ConvertUtils;

public class PumpModelView extends BaseLinearLayout<PumpModelViewPresenter, PumpModelViewModel.Callback> implements PumpModelViewModel.Callback, IConnect {
    private final PumpModelAdapter mPumpModelAdapter = new PumpModelAdapter();
    private View llAutoModel;
    private View rlManualEdit;
    private View llSleepModel;

    public PumpModelView(Context context) {
        // Code-only construction delegates with null attributes, so both constructors end in
        // initView.
        this(context, null);
    }


    public PumpModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view first, because every findViewById below looks up
        // its children.
        inflate(getContext(), R.layout.view_pump_model_set, this);
        RecyclerView recyclerView = findViewById(R.id.clViewArea);
        SpaceItemDecoration mSpaceItemDecoration = new SpaceItemDecoration(ConvertUtils.dip2px(getContext(), 20));
        // The 20 dp gap between presets is converted to pixels for the current density.
        mSpaceItemDecoration.setSpaceLocatin(2);
        recyclerView.addItemDecoration(mSpaceItemDecoration);
        recyclerView.setAdapter(mPumpModelAdapter);
        mPumpModelAdapter.setIModelSelect(mIModelSelect);
        // reverseLayout takes the view's horizontal fading-edge flag, so the list is laid out
        // reversed only when that flag is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, isHorizontalFadingEdgeEnabled()));

        rlManualEdit = findViewById(R.id.rlManualEdit);
        // Manual edit starts disabled and only becomes enabled through setConnected(true).
        rlManualEdit.setEnabled(false);
        rlManualEdit.setOnClickListener(view -> {
            getContext().startActivity(new Intent(getContext(), PumpModelListActivity.class));
        });


        llAutoModel = findViewById(R.id.llAutoModel);
        llAutoModel.setOnClickListener(view -> {
            getPresenter().showAutoModelDialog(getContext());
        });

        llSleepModel = findViewById(R.id.llSleepModel);
        llSleepModel.setOnClickListener(view -> {
            getPresenter().showSleepModelDialog(getContext());
        });

    }


    @Override
    public PumpModelViewPresenter createPresenter() {
        return new PumpModelViewPresenter();
    }

    @Override
    public PumpModelViewModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateUI() {

    }

    /**
     * All three entries lose clickability when disconnected, but only manual edit is also
     * disabled. Auto and sleep keep their enabled state.
     */
    @Override
    public void setConnected(boolean connected) {
        mPumpModelAdapter.setConnect(connected);
        rlManualEdit.setClickable(connected);
        llSleepModel.setClickable(connected);
        llAutoModel.setClickable(connected);
        rlManualEdit.setEnabled(connected);
    }

    /**
     * A tapped preset's four values go straight to the presenter. Nothing here stores which preset
     * was chosen.
     */
    private final PumpModelAdapter.IModelSelect mIModelSelect = new PumpModelAdapter.IModelSelect() {
        @Override
        public void onSelectItem(int head, int chest, int waist, int leg) {
            getPresenter().updateModel(head, chest, waist, leg);
        }

        @Override
        public void onGotoAdd() {

        }
    };

    /**
     * Loads the presets for the given pump ssid into the adapter.
     */
    public void updateSsid(String ssid) {
        mPumpModelAdapter.updateData(ssid);
    }
}
