/*
 * Lets the user create a new bed model by typing a name and picking an icon from a grid, while
 * BedModelAddPresenter holds the draft and performs the creation. UI events go to the presenter.
 * The presenter answers through the Callback methods this activity implements: enabling the create
 * button, showing a progress dialog, and reporting failure or success. On success the activity
 * routes to the model edit screen and closes itself.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.model.BedModelAddModel;
import com.rensavio.feature_controlbedmodel.presenter.BedModelAddPresenter;
import com.rensavio.feature_controlbedmodel.widget.AidIconAdapter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ToastUtils;

public class ModelAddConfigActivity extends BaseAppCompatActivity<BedModelAddPresenter, BedModelAddModel.Callback>
        implements BedModelAddModel.Callback {
    private final AidIconAdapter aidIconAdapter = new AidIconAdapter();
    private TextView tvCreate;
    private BaseProgressDialog mBaseProgressDialog;
    /**
     * Each icon chosen in the grid adapter is passed to the presenter as the model's icon url.
     */
    private final AidIconAdapter.IIconSelect mIIconSelect = iconUrl -> {
        getPresenter().updateUrl(iconUrl);
    };

    @Override
    protected void onCreate(Bundle savedInstandte) {
        super.onCreate(savedInstandte);
        setContentView(R.layout.activity_control_bedmodel_add2);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        // Views are bound before the presenter is initialised with the launching intent, so any
        // callback from init or refreshIcon finds tvCreate and the grid adapter in place.
        initView();
        getPresenter().init(getIntent());
    getPresenter().refreshIcon();
    }

    private void initView() {
        aidIconAdapter.setmIIconSelect(mIIconSelect);
        GridView iconGrid = findViewById(R.id.iconGrid);
        iconGrid.setAdapter(aidIconAdapter);
        tvCreate = findViewById(R.id.tvCreate);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                // The qualified super call is needed because this code runs inside an anonymous
                // listener, where a plain super would refer to the listener.
                ModelAddConfigActivity.super.onBackPressed();
            }
        });
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvBefore), view -> {
            onBackPressed();
        });

        EditText etModelName = findViewById(R.id.etModelName);
        etModelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sends the whole current name after each edit, not only the changed characters.
                getPresenter().checkCreatable(etModelName.getText().toString());
            }
        });
        ClickHelper.setAntiShakeClick(tvCreate, view -> getPresenter().createDeviceModel());
    }

    @Override
    public BedModelAddPresenter createPresenter() {
        return new BedModelAddPresenter();
    }

    @Override
    public void updateProduct(String product) {
    }

    @Override
    public void setPositonAngel(float value) {

    }

    @Override
    public void updateCurrentValue(float value, int index) {

    }

    @Override
    public BedModelAddModel.Callback getUiImplement() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing when the activity is destroyed avoids leaking
        // its window.
        if (mBaseProgressDialog != null) {
            if (mBaseProgressDialog.isShowing()) {
                mBaseProgressDialog.dismiss();
            }
        }

    }

    @Override
    public void updateCreateState(boolean ableCreate) {
        tvCreate.setEnabled(ableCreate);
    }

    @Override
    public void addModelFail() {
        // Without a network the user sees the network message; any other failure gets the generic
        // add-failure message.
        if (!NetworkHelper.isNetWorkAvailable()) {
            ToastUtils.showText(getString(R.string.network_error));
        } else {
            ToastUtils.showText(getString(R.string.add_fail));
        }

        // mBaseProgressDialog is created only in showLoading, so this expects showLoading to have
        // run before a failure is reported.
        if (mBaseProgressDialog.isShowing()) {
            mBaseProgressDialog.dismiss();
        }
    }

    @Override
    public void addModelSuccess() {
        ToastUtils.showText(getString(R.string.add_success));
        // Routes to the edit screen by path with the clear-and-single-top jump, then finishes this
        // screen.
        RouterManager.getInstance().jumpActivityClearAndSingleTop("/devicemodel/BedModelEditActivity");
        finish();
    }

    @Override
    public void showLoading() {
        // The dialog is built once on first use and then reused, and the isShowing check keeps
        // repeated calls from showing it twice.
        if (mBaseProgressDialog == null) {
            mBaseProgressDialog = new BaseProgressDialog.Builder(this).setTitleText(getString(R.string.aid_data_transporting)).build();
        }
        if (!mBaseProgressDialog.isShowing()) {
            mBaseProgressDialog.show();
        }
    }

    @Override
    public void tooLongName() {
        ToastUtils.showText(getString(R.string.aid_too_long_name));
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the context for the presenter side.
        return this;
    }
}
