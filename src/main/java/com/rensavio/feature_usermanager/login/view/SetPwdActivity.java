/*
 * Collects a new password twice for the phone number in the intent, checks it, and passes it with
 * the intent's type and number to SetPwdPresenter.handlePwd. Two text watchers cache the field
 * text in pwd1 and pwd2 and enable the submit button only when both cached values have the same
 * length. The submit click then runs the full checks. The presenter reports back through the
 * SetPwdModel.Callback methods implemented here, and each one shows a toast and moves to another
 * screen.
 */
package com.rensavio.feature_usermanager.login.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.login.model.SetPwdModel;
import com.rensavio.feature_usermanager.login.presenter.SetPwdPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.Objects;

@Route(path = "/usermanager/SetPwdActivity")
public class SetPwdActivity extends BaseAppCompatActivity<SetPwdPresenter, SetPwdModel.Callback> implements SetPwdModel.Callback {
    private TextView tvGetValidCode;
    private ImageView ivShowPsw;
    private ImageView ivShowPsw1;
    private EditTextWithDelete etPsw;
    private EditTextWithDelete etPsw1;
    /**
     * mobile and type are read from intent extras in onCreate and passed unchanged to handlePwd;
     * either is null if its extra is absent.
     */
    private String mobile;
    private String type;
    /**
     * Last accepted text of etPsw and etPsw1. Each is null until its field is first edited, and it
     * is left unchanged when an edit makes the field longer than 20 characters.
     */
    private String pwd1;
    private String pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        // Extras are read before initView, because initView uses mobile for the masked label and
        // type for the button text.
        mobile = getIntent().getStringExtra("mobole");
        type = getIntent().getStringExtra("INTENT_TYPE");
        initView();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        TitleBar mTopTitleBar = findViewById(R.id.titleBar);
        mTopTitleBar.setTitleBarClickListener(() -> SetPwdActivity.this.finish());
        TextView tvPhoneNum = findViewById(R.id.tv_phone);
        // When mobile is empty, getEncryptMobile returns an empty string and the label keeps its
        // layout text.
        if (!TextUtils.isEmpty(getEncryptMobile())) {
            tvPhoneNum.setText(getEncryptMobile());
        }
        etPsw = findViewById(R.id.etPsw);
        ivShowPsw = findViewById(R.id.ivShowPsw);
        etPsw1 = findViewById(R.id.etPsw1);
        ivShowPsw1 = findViewById(R.id.ivShowPsw1);
        tvGetValidCode = findViewById(R.id.tvGetValidCode);
        initPwdView();
        initPwdConfirmView();
        // A type of PHONE_SIGN labels the button as register; any other type, or none, shows the
        // OK text.
        tvGetValidCode.setText(TextUtils.equals(type, "PHONE_SIGN") ? R.string.aid_register : R.string.aid_ok);
        // Checks run in this order: both fields non-empty and at most 20 characters, then pwd1 equals pwd2, then
        // UserManager's rule. handlePwd is called only if all three pass. The comparison uses the
        // cached pwd1/pwd2, not the current field text.
        ClickHelper.setCheckNetAntiShakeClick(tvGetValidCode, view -> {
            // This check reads the live field text, so an entry over 20 characters is caught here
            // even though the watchers never cached it.
            if (TextUtils.isEmpty(etPsw.getText()) || TextUtils.isEmpty(etPsw1.getText())
                    || etPsw.length() > 20 || etPsw1.length() > 20) {
                ToastUtils.showText(getString(R.string.set_pwd_tips));
                return;
            }
            NormalUtils.hideKeyboard(SetPwdActivity.this);
            if (!TextUtils.equals(pwd1, pwd2)) {
                ToastUtils.showText(getString(R.string.set_pwd_err));
                return;
            }
            if (!UserManager.getInstance().checkPwdLegal(pwd1)) {
                ToastUtils.showText(getString(R.string.set_pwd_warn));
                return;
            }
            getPresenter().handlePwd(type, mobile, pwd1);
        });
    }

    private void initPwdConfirmView() {
        ClickHelper.setAntiShakeClick(ivShowPsw1, view -> {
            // The field counts as visible only when its input type is exactly TYPE_CLASS_TEXT. Any
            // other value, such as the password variation, switches it to plain text with the
            // open-eye icon.
            if (etPsw1.getInputType() == InputType.TYPE_CLASS_TEXT) {
                etPsw1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                ivShowPsw1.setImageResource(R.drawable.ic_psw_hide);
            } else {
                etPsw1.setInputType(InputType.TYPE_CLASS_TEXT);
                ivShowPsw1.setImageResource(R.drawable.ic_psw_show);
            }
        });
        etPsw1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Over 20 characters shows the tip and returns before pwd2 is updated, so pwd2 and
                // the button state keep their last values.
                if (editable.length() > 20) {
                    ToastUtils.showText(getString(R.string.set_pwd_tips));
                    return;
                }
                pwd2 = editable.toString();
                // Example: pwd1 "abc123" and confirm text "abc12" have lengths 6 and 5, so the
                // button is disabled. Typing one more character makes both lengths 6 and enables
                // it even if the texts differ; equality is checked only on click.
                tvGetValidCode.setEnabled(pwd1 != null && pwd2.length() == pwd1.length());
            }
        });
        etPsw1.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                // Leaving the field with fewer than six characters only shows the tip; the text is
                // neither blocked nor cleared.
                if (Objects.requireNonNull(etPsw1.getText()).length() < 6) {
                    ToastUtils.showText(getString(R.string.set_pwd_tips));
                }
            }
        });
    }

    private void initPwdView() {
        ClickHelper.setAntiShakeClick(ivShowPsw, view -> {
            if (etPsw.getInputType() == InputType.TYPE_CLASS_TEXT) {
                etPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                ivShowPsw.setImageResource(R.drawable.ic_psw_hide);
            } else {
                etPsw.setInputType(InputType.TYPE_CLASS_TEXT);
                ivShowPsw.setImageResource(R.drawable.ic_psw_show);
            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 20) {
                    ToastUtils.showText(getString(R.string.set_pwd_tips));
                    return;
                }
                pwd1 = editable.toString();
                // pwd2 is null until the confirm field is edited, so typing only in this field
                // never enables the button.
                tvGetValidCode.setEnabled(pwd2 != null && pwd1.length() == pwd2.length());
            }
        });
        etPsw.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (Objects.requireNonNull(etPsw.getText()).length() < 6) {
                    ToastUtils.showText(getString(R.string.set_pwd_tips));
                }
            }
        });
    }

    /**
     * Keeps the first three characters and everything from index 7 on, so mobile needs at least
     * seven characters; 12345678901 becomes +86 123****8901.
     */
    private CharSequence getEncryptMobile() {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // mask the digits at positions 3..6
        return "+86 " + mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    @Override
    public SetPwdPresenter createPresenter() {
        return new SetPwdPresenter();
    }

    @Override
    public void onForgetPwdSuccess() {
        ToastUtils.showText(getString(R.string.find_pwd_success));
        Intent accountIntent = new Intent(SetPwdActivity.this, AccountLoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an AccountLoginActivity already in the task is reused and
        // the activities above it, this one included, are finished; this method itself never calls
        // finish.
        accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(accountIntent);
    }

    @Override
    public void onRegisterSuccess() {
        ToastUtils.showText(getString(R.string.register_and_login_success));
        // finish runs after the jump, so back does not return to this screen.
        CommonHelper.getInstance().gotoMainActivity(this);
        finish();
    }

    @Override
    public void onUpdatePwdSuccess() {
        ToastUtils.showText(getString(R.string.update_pwd_success));
        RouterManager.getInstance().jumpActivityClearAndSingleTop("/devicesetting/activity/UserInfoActivity");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public SetPwdModel.Callback getUiImplement() {
        return this;
    }

}
