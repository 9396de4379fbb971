/*
 * Lets the user rename a device, with the presenter doing the checks and this activity only
 * showing the results. Each edit to the name field is sent to the presenter. The presenter answers
 * through the Callback methods, which enable or disable the update button, show a length warning
 * or put a name into the field. Pressing update sends the current text to the presenter. A
 * successful result closes the screen.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.model.ModifyDeviceNameModel;
import com.rensavio.feature_devicesetting.presenter.ModifyDeviceNamePresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.ToastUtils;

/**
 * @Title: ModifyDeviceNameActivity
 * @Package: com.rensavio.feature_devicesetting.view
 * @Description: 修改设备名称页面
 */
@Route(path = "/devicesetting/activity/ModifyDeviceNameActivity")
public class ModifyDeviceNameActivity extends BaseAppCompatActivity<
        ModifyDeviceNamePresenter,
        ModifyDeviceNameModel.Callback> implements ModifyDeviceNameModel.Callback {

    private TextView tvUpdate;
    private EditText etDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_modify_device_name);
        // Views are looked up before the presenter's init runs, because init may call back into
        // updateDeviceName or the enable and disable methods, and those need etDeviceName and
        // tvUpdate to be set already.
        initView();
        getPresenter().init();
    }

    private void initView(){
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(() -> ModifyDeviceNameActivity.this.finish());
        etDeviceName = findViewById(R.id.etDeviceName);
        tvUpdate = findViewById(R.id.tvUpdate);

        NormalUtils.requestFocus(etDeviceName);

        // Only afterTextChanged does any work, so the presenter gets the full new text once per
        // edit. That also covers text set by updateDeviceName, so a name the presenter supplies is
        // checked as well.
        etDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().updateName(s.toString());
            }
        });


        // The update button never validates anything itself. It hands the field's text to
        // updateCurrentName and waits for updateResult.
        ClickHelper.setAntiShakeClick(tvUpdate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().updateCurrentName(etDeviceName.getText().toString());
            }
        });
    }


    @Override
    public ModifyDeviceNamePresenter createPresenter() {
        return new ModifyDeviceNamePresenter();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void updateDeviceName(String name) {
        etDeviceName.setText(name);
    }

    @Override
    public void emptyDevice() {
        tvUpdate.setEnabled(false);
    }

    @Override
    public void nameLengthLimit() {
        ToastUtils.showText(getString(R.string.aid_nick_input_count_lint));
    }

    @Override
    public void enableUpdate() {
        tvUpdate.setEnabled(true);
    }

    @Override
    public void updateResult(boolean isSuccess) {
        ToastUtils.showText(isSuccess ? getString(R.string.aid_update_success):getString(R.string.aid_update_fail));
        if (isSuccess)
            finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ModifyDeviceNameModel.Callback getUiImplement() {
        return this;
    }
}
