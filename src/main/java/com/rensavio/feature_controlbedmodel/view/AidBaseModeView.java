/*
 * Abstract mode strip that builds its own DeviceModelSelectPresenter and hands itself to it as the
 * UI callback, so presenter results arrive in the subclass's Callback methods such as updateMode.
 * refreshData asks the presenter to reload. Subclasses draw the mode tiles and report a tap
 * through the listener set from outside.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rensavio.feature_controlbedmodel.model.DeviceModelSelectModel;
import com.rensavio.feature_controlbedmodel.presenter.DeviceModelSelectPresenter;
import com.rensavio.feature_controlbedmodel.widget.BedModelAdapter;
import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_mvp.view.widget.BaseLinearLayout;

/**
 * 模式试图
 */
public abstract class AidBaseModeView extends BaseLinearLayout<DeviceModelSelectPresenter, DeviceModelSelectModel.Callback>
        implements DeviceModelSelectModel.Callback, IConnect {
    private static final String TAG = AidBaseModeView.class.getSimpleName();
    /**
     * Set by the host through setModeViewClickListener; subclasses check it for null before
     * calling it, so it may stay unset.
     */
    protected BedModelAdapter.IModelSelect mIModeViewClickListener;
    /**
     * Link state kept for subclasses; it starts false.
     */
    protected boolean isConnected = false;

    public AidBaseModeView(Context context) {
        this(context, null);
    }

    public AidBaseModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModeViewClickListener(BedModelAdapter.IModelSelect listener) {
        mIModeViewClickListener = listener;
    }

    @Override
    public DeviceModelSelectPresenter createPresenter() {
        return new DeviceModelSelectPresenter();
    }

    @Override
    public DeviceModelSelectModel.Callback getUiImplement() {
        return this;
    }

    public void refreshData() {
        getPresenter().refreshData();
    }
}
