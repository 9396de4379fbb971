/*
 * Lets a user sign in with a phone number and password. The phone field spaces its input, and each
 * edit that is not a separator step calls UserManager.checkPhone. The answers come back through
 * the ICheckPhoneCallback methods below, which set phoneLegal and whether the login button is
 * enabled. The password watcher keeps pwd and can also enable the button once phoneLegal is true.
 * Pressing login needs the protocol to be agreed, by the checkbox or through ProtocolDlg. Login
 * then strips spaces from mobile and hands mobile and pwd to UserManager.userLogin.
 */
package com.rensavio.feature_usermanager.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.ProtocolDlg;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.Objects;

public class AccountLoginActivity extends AppCompatActivity implements UserManager.ICheckPhoneCallback {
    private static final String TAG = "AccountLoginActivity";
    /**
     * Length of the phone text after the last edit that was not a separator step; afterTextChanged
     * compares against it to tell typing from deleting at lengths 3 and 8.
     */
    private int edTvLength;
    /**
     * Phone number as shown, separator spaces included, until login removes them; first filled
     * from the "mobole" extra.
     */
    private String mobile;
    /**
     * Last password text of at most 20 characters; longer text leaves it unchanged, so it can lag
     * behind the field.
     */
    private String pwd;
    private EditTextWithDelete etPsw;
    /**
     * Set only by the phone-check callbacks; the password watcher enables login only while it is
     * true.
     */
    private boolean phoneLegal;
    private ImageView ivShowPsw;
    private TextView tvLogin;
    /**
     * Flipped by the checkbox and set by agreeing in the dialog; updateAgree only redraws the icon
     * and never writes this field.
     */
    private boolean isAgreeProtocol = false;
    private ImageView ivSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        mobile = getIntent().getStringExtra("mobole");

        initView();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(this::finish);
        EditTextWithDelete etMobile = findViewById(R.id.etMobile);
        etPsw = findViewById(R.id.etWifiPsw);

        // The phone watcher is attached further down, so setText here fires no check; edTvLength
        // and the first checkPhone are therefore done by hand.
        if (!TextUtils.isEmpty(mobile)) {//手机号预填写
            etMobile.setText(mobile);
            edTvLength = mobile.length();
            UserManager.getInstance().checkPhone(mobile, this);
        }

        ivShowPsw = findViewById(R.id.ivShowPsw);
        TextView tvForgetPwd = findViewById(R.id.tvForgetPwd);
        tvLogin = findViewById(R.id.tvLogin);
        TextView tvRegister = findViewById(R.id.tvRegister);
        ivSelect = findViewById(R.id.ivSelect);
        initPwdView();

        // Forgot-password reuses RegisterActivity and passes mobile as currently typed, spaces
        // included.
        ClickHelper.setCheckNetAntiShakeClick(tvForgetPwd, v -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("INTENT_TYPE", "FORGOT_PSWORD");
            intent.putExtra("mobole", mobile);
            startActivity(intent);
        });
        ClickHelper.setAntiShakeClick(ivSelect, v -> {
            isAgreeProtocol = !isAgreeProtocol;
            updateAgree(isAgreeProtocol);
        });

        ClickHelper.setCheckNetAntiShakeClick(tvLogin, v -> {// 登录
            if (isAgreeProtocol) {
                login();
            } else {
                // Without agreement a ProtocolDlg asks first; agreeing records it and logs in at
                // once, rejecting only redraws the unchecked icon.
                ProtocolDlg protocolDlg = new ProtocolDlg(this);
                protocolDlg.setClickCallback(new ProtocolDlg.ClickDialogCallback() {
                    @Override
                    public void onClickAgree() {
                        isAgreeProtocol = true;
                        updateAgree(true);// 同意协议，去登录
                        login();

                    }

                    @Override
                    public void onCLickReject() {
                        updateAgree(false);
                    }
                });
                protocolDlg.show();
            }
        });
        ClickHelper.setCheckNetAntiShakeClick(tvRegister, v -> {// 注册
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("INTENT_TYPE", "PHONE_SIGN");
            startActivity(intent);
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Example: with edTvLength 2, typing a third digit gives "138"; that is longer, so
                // a space is appended. The append re-enters this method with length 4, takes the
                // else branch, records 4 and checks "138 ". Deleting from "138 " back to "138" is
                // shorter than 4, so the last character goes too, leaving "13", which is then
                // checked.
                mobile = editable.toString();
                if (mobile.length() == 3 || mobile.length() == 8) {//插入空格切词
                    if (mobile.length() > edTvLength) {
                        editable.append(" ");
                    } else {
                        editable.delete(mobile.length() - 1, mobile.length());
                    }
                } else {
                    edTvLength = mobile.length();
                    UserManager.getInstance().checkPhone(mobile, AccountLoginActivity.this);

                }
            }
        });
        TextView tvUserProtocal = findViewById(R.id.tvUserProtocal);
        ClickHelper.setAntiShakeClick(tvUserProtocal, v -> {
            ConfigHelper.getInstance().jumpToWeb(AccountLoginActivity.this, SpUtils.getString("user_agreement"), getString(R.string.aid_user_protocal));
        });
        TextView tvUserPrivacy = findViewById(R.id.tvUserPrivacy);
        ClickHelper.setAntiShakeClick(tvUserPrivacy, v -> {
            ConfigHelper.getInstance().jumpToWeb(AccountLoginActivity.this, SpUtils.getString("user_privacy"), getString(R.string.aid_user_privacy));
        });
        updateAgree(isAgreeProtocol);

    }

    private void login() {
        // Past 20 characters pwd holds only the first 20, so such a field is refused, as in SetPwdActivity.
        if (etPsw.length() > 20) {
            ToastUtils.showText(getString(R.string.set_pwd_tips));
            return;
        }
        // userLogin gets digits only; the field is reassigned, so later phone edits overwrite it
        // again.
        mobile = mobile.replaceAll(" ", "");
        UserManager.getInstance().userLogin(mobile, pwd, new UserManager.IUserLoginCallback() {
            @Override
            public void onLogin() {
                System.out.println("账号登录成功");
                // Login callbacks switch to the UI thread before touching toasts and views;
                // success opens the main screen and finishes this one.
                runOnUiThread(() -> {
                    ToastUtils.showText(getString(R.string.login_success));
                    CommonHelper.getInstance().gotoMainActivity(AccountLoginActivity.this);
                    finish();
                });

            }

            @Override
            public void onLoginFail() {
                runOnUiThread(() -> ToastUtils.showText("账号或密码错误"));
                System.out.println("账号或密码错误");
            }
        });
    }

    private void initPwdView() {
        ClickHelper.setAntiShakeClick(ivShowPsw, view -> {
            // Only plain TYPE_CLASS_TEXT counts as visible; any other input type is switched to
            // plain text on tap, and plain text is switched to the password variation.
            if (etPsw.getInputType() == InputType.TYPE_CLASS_TEXT) {
                etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPsw.setImageResource(R.drawable.ic_psw_hide);
            } else {
                etPsw.setInputType(InputType.TYPE_CLASS_TEXT);
                ivShowPsw.setImageResource(R.drawable.ic_psw_show);
            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Over 20 characters shows the hint and returns before pwd is stored, so pwd keeps
                // its last value of at most 20.
                if (editable.length() > 20) {
                    ToastUtils.showText(getString(R.string.set_pwd_tips));
                    return;
                }
                // This only enables the button; shortening the password below 6 does not disable
                // it here, only a later phone-check callback changes it.
                if (editable.length() >= 6 && phoneLegal) {
                    tvLogin.setEnabled(true);
                }
                pwd = editable.toString();
            }
        });

        etPsw.setOnFocusChangeListener((view, b) -> {
            if (!b) {//失去焦点时校验密码长度
                if (Objects.requireNonNull(etPsw.getText()).length() < 6) {//最少6位数密码
                    ToastUtils.showText(getString(R.string.set_pwd_tips));
                }
            }
        });

    }

    /**
     * Phone checks report through these callbacks. Each sets phoneLegal and the button state, and
     * a passing number also requires checkPwdLegal(pwd).
     */
    @Override
    public void mobileLengthLimit() {
        runOnUiThread(() -> {
            phoneLegal = false;
            tvLogin.setEnabled(false);
        });
    }

    private void updateAgree(boolean isAgreeProtocol) {
        if (isAgreeProtocol) {
            ivSelect.setImageResource(R.drawable.ic_choose);
        } else {
            ivSelect.setImageResource(R.drawable.ic_not_choose);
        }
    }

    /**
     * An unregistered number still counts as legal here, so login can be enabled right after the
     * not-registered toast.
     */
    @Override
    public void showPhoneNotExist() {
        runOnUiThread(() -> {
            ToastUtils.showText(getString(R.string.user_not_register));
            phoneLegal = true;
            tvLogin.setEnabled(UserManager.getInstance().checkPwdLegal(pwd));
        });
    }

    @Override
    public void checkPhoneError(String msg) {
        runOnUiThread(() -> {
            ToastUtils.showText(msg);
            phoneLegal = false;
            LogUtil.d(TAG, "checkPhoneError:" + msg);
            tvLogin.setEnabled(false);
        });
    }

    @Override
    public void checkPhonePass() {
        // Unlike the other callbacks, this one updates the view directly rather than through
        // runOnUiThread.
        LogUtil.d(TAG, "checkPhonePass:");
        phoneLegal = true;
        tvLogin.setEnabled(UserManager.getInstance().checkPwdLegal(pwd));
    }
}
