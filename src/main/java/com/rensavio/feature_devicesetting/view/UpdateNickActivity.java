/*
 * Edits the user's nickname. The field starts with the value stored under the nickName key in
 * SpUtils. Each later edit goes to the presenter's initNick, which switches the save button on or
 * off through updateEnable. Pressing save sends the text to updateNick. Success shows a toast and
 * closes the screen. Failure shows a network-error toast and keeps the screen open. No presenter
 * init is called.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.model.UpdateNickModel;
import com.rensavio.feature_devicesetting.presenter.UpdateNickPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ToastUtils;

@Route(path = "/devicesetting/activity/UpdateNickActivity")
public class UpdateNickActivity extends BaseAppCompatActivity<UpdateNickPresenter, UpdateNickModel.Callback> implements UpdateNickModel.Callback {
    private TextView tvSave;
    private EditTextWithDelete etNickName;
    private static final String TAG = "UpdateNickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_update_nick);
        initView();

    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(() -> UpdateNickActivity.this.finish());
        tvSave = findViewById(R.id.tvSave);
        // The listener uses etNickName, which is assigned a few lines below. This works because
        // the field is only read when the button is clicked, long after initView has finished.
        ClickHelper.setAntiShakeClick(tvSave, view -> {
            getPresenter().updateNick(etNickName.getText().toString());
        });
        etNickName = findViewById(R.id.etModelName);
        // With saving turned off, the framework does not restore typed text when the activity is
        // recreated. The field is always refilled from the stored nickname on the next line.
        etNickName.setSaveEnabled(false);
        // The watcher is added after this setText, so loading the stored nickname does not call
        // initNick. Until the user edits the field, the save button keeps the enabled state set in
        // the layout.
        etNickName.setText(SpUtils.getString("nickName"));
        NormalUtils.requestFocus(etNickName);

        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nick = s.toString();
                // initNick gets the full text after every change, including when the field is
                // cleared to an empty string.
                getPresenter().initNick(nick);
            }
        });
    }

    @Override
    public UpdateNickPresenter createPresenter() {
        return new UpdateNickPresenter();
    }

    @Override
    public void updateEnable(boolean on) {
        tvSave.setEnabled(on);
    }

    @Override
    public void updateNickSuccess() {
        // Focus is cleared before finishing. The toast that follows is not tied to this activity,
        // so it is still visible after the screen closes.
        etNickName.clearFocus();
        LogUtil.d(TAG, "updateNickSuccess");
        ToastUtils.showText(getString(R.string.aid_update_success));
        finish();
    }

    @Override
    public void updateNickFailed() {
        ToastUtils.showText(getString(R.string.network_error));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public UpdateNickModel.Callback getUiImplement() {
        return this;
    }
}
