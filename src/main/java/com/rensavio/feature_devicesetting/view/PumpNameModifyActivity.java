/*
 * Lets the user rename a pump. The presenter reads its starting data from the launching Intent and
 * puts the current name into the field with updateName. Nothing is checked while the user types.
 * Pressing update sends the field's text to the presenter, which answers with nullName,
 * tooLongName or updateSuccess. Only updateSuccess closes the screen.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.model.PumpNameModifyModel;
import com.rensavio.feature_devicesetting.presenter.PumpNameModifyPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ToastUtils;

/**
 * @Title: PumpNameModifyActivity
 * @Package: com.rensavio.feature_devicesetting.view
 * @Description: 泵名称修改
 */
@Route(path = "/devicesetting/activity/ModifyPumpNameActivity")
public class PumpNameModifyActivity extends BaseAppCompatActivity<
        PumpNameModifyPresenter,
        PumpNameModifyModel.Callback> implements PumpNameModifyModel.Callback {

    private EditText etDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_modify_pump_name);
        initView();
        // The presenter receives the Intent only after initView, so its updateName callback can
        // already write into etDeviceName.
        getPresenter().init(getIntent());
    }

    private void initView(){
        etDeviceName = findViewById(R.id.etDeviceName);
        // Unlike the device-name screen, this button is never disabled. It stays active whatever
        // the text is, and problems are reported only by toasts after it is pressed.
        View tvUpdate = findViewById(R.id.tvUpdate);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(() -> PumpNameModifyActivity.this.finish());
        ClickHelper.setAntiShakeClick(tvUpdate, v -> getPresenter().updateName(etDeviceName.getText().toString()));
    }

    @Override
    public PumpNameModifyPresenter createPresenter() {
        return new PumpNameModifyPresenter();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void updateName(String name) {
        etDeviceName.setText(name);
    }

    @Override
    public void updateSuccess() {
        ToastUtils.showText(getString(R.string.aid_update_success));
        finish();
    }

    /**
     * After nullName or tooLongName the screen stays open with the text unchanged, so the user can
     * correct it.
     */
    @Override
    public void nullName() {
        ToastUtils.showText(getString(R.string.aid_no_name));
    }

    @Override
    public void tooLongName() {
        ToastUtils.showText(getString(R.string.aid_too_long_name_max_8));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public PumpNameModifyModel.Callback getUiImplement() {
        return this;
    }
}
