/*
 * Phone number entry screen shared by registration and password recovery, chosen by the
 * INTENT_TYPE extra: PHONE_SIGN means register, and any other value means recovery. The number
 * field formats input into groups of 3, 4 and 4 digits separated by spaces and sends edits to
 * RegisterPresenter. The Callback replies then enable or disable the get-code button, or redirect,
 * in ways that depend on the mode. Requesting a code strips the spaces and, in register mode,
 * needs protocol agreement first; getVertifyResult then moves on to AidValidCodeActivity.
 */
package com.rensavio.feature_usermanager.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.login.model.RegisterModel;
import com.rensavio.feature_usermanager.login.presenter.RegisterPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.ProtocolDlg;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.Objects;

/**
 * 注册页界面
 */
public class RegisterActivity extends BaseAppCompatActivity<RegisterPresenter, RegisterModel.Callback> implements RegisterModel.Callback {
    private static final String TAG = "RegisterActivity";
    private EditTextWithDelete etMobile;
    /**
     * True only when INTENT_TYPE is PHONE_SIGN; it controls the tip text, whether the protocol
     * area is shown, the type sent with a code request, and how the existence replies are read.
     */
    private boolean isRegister;
    private TextView tvGetValidCode;
    private boolean isAgreeProtocol = false;
    private ImageView ivSelect;
    /**
     * Holds the field text including its separating spaces; seeded from the "mobole" extra and
     * then overwritten by every edit.
     */
    private String mobile;
    /**
     * Length recorded at the last edit whose length was neither 3 nor 8; it is used to tell typing
     * from deleting when one of those lengths is reached.
     */
    private int edTvLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        String intentType = getIntent().getStringExtra("INTENT_TYPE");
        mobile = getIntent().getStringExtra("mobole");
        isRegister = TextUtils.equals(intentType, "PHONE_SIGN");
        initView();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(this::finish);

        TextView tvTip1 = findViewById(R.id.tvTip1);
        tvTip1.setText(isRegister ? R.string.aid_register_account : R.string.find_pwd);

        etMobile = findViewById(R.id.etMobile);
        // The prefilled number is checked once when the screen opens; this happens before the text
        // watcher is attached below.
        checkMobile();
        tvGetValidCode = findViewById(R.id.tvGetValidCode);
        LinearLayout llProtocalArea = findViewById(R.id.llProtocalArea);

        llProtocalArea.setVisibility(isRegister ? View.VISIBLE : View.GONE);
        ivSelect = findViewById(R.id.ivSelect);
        // Each tap flips the agreement flag and redraws the icon to match.
        ClickHelper.setAntiShakeClick(ivSelect, view -> updateAgree(isAgreeProtocol = !isAgreeProtocol));
        ClickHelper.setCheckNetAntiShakeClick(tvGetValidCode, view -> {
            // Recovery mode requests a code with no agreement needed; register mode needs it, and
            // if it is missing the ProtocolDlg asks first.
            if (!isRegister) {
                getValidCode();
                return;
            }
            if (isAgreeProtocol) {
                getValidCode();
            } else {
                ProtocolDlg dlg = new ProtocolDlg(this);
                dlg.setClickCallback(new ProtocolDlg.ClickDialogCallback() {
                    @Override
                    public void onClickAgree() {
                        isAgreeProtocol = true;
                        updateAgree(true);
                        getValidCode();
                    }

                    @Override
                    public void onCLickReject() {
                        // Rejecting leaves isAgreeProtocol false, so the next tap shows the dialog
                        // again.
                        updateAgree(false);
                    }
                });
                dlg.show();
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobile = s.toString();
                // Insert or remove the separating space after the 3rd and 7th digit
                if (mobile.length() == 3 || mobile.length() == 8) {
                    // Typing versus deleting is decided against edTvLength. Example: from "13"
                    // (length 2), typing 8 gives "138"; 3 > 2, so a space is appended, and the
                    // nested callback on "138 " records 4. Backspacing from "138 " to "138" finds
                    // 3 < 4, so the 8 is removed too, leaving "13".
                    if (mobile.length() > edTvLength) {
                        s.append(" ");
                    } else {
                        s.delete(mobile.length() - 1, mobile.length());
                    }
                } else {
                    // Only lengths other than 3 and 8 reach the presenter, and the text passed
                    // still contains the spaces.
                    edTvLength = mobile.length();
                    getPresenter().checkPhone(mobile);
                }
            }
        });
        TextView tvUserProtocal = findViewById(R.id.tvUserProtocal);
        // Both links open a web page whose address is read from SpUtils under user_agreement or
        // user_privacy.
        ClickHelper.setAntiShakeClick(tvUserProtocal, view ->
                ConfigHelper.getInstance().jumpToWeb(RegisterActivity.this, SpUtils.getString("user_agreement"), getString(R.string.aid_user_protocal)));
        TextView tvUserPrivacy = findViewById(R.id.tvUserPrivacy);
        ClickHelper.setAntiShakeClick(tvUserPrivacy, view ->
                ConfigHelper.getInstance().jumpToWeb(RegisterActivity.this, SpUtils.getString("user_privacy"), getString(R.string.aid_user_privacy)));
    }

    private void checkMobile() {
        // Without a prefilled number, no existence check runs.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        String replace = mobile.replaceAll(" ", "");
        getPresenter().checkPhoneExist(replace);
    }

    private void updateAgree(boolean isAgree) {
        if (isAgree) {
            ivSelect.setImageResource(R.drawable.ic_choose);
        } else {
            ivSelect.setImageResource(R.drawable.ic_not_choose);
        }
    }

    private void getValidCode() {
        // Throws NullPointerException if the field has no Editable; the watcher's spaces are
        // removed, so "138 1234 5678" is sent as "13812345678".
        String phone = Objects.requireNonNull(etMobile.getText()).toString().replace(" ", "");
        getPresenter().getValidCode(phone, isRegister ? "PHONE_SIGN" : "FORGOT_PSWORD");
    }

    @Override
    public void getVertifyResult(String mobile, boolean isRegister, boolean isMobileLogin) {
        if (!isRegister) {
            Intent i = new Intent(this, AidValidCodeActivity.class);
            i.putExtra("mobole", mobile);
            i.putExtra("is_mobile_login", isMobileLogin);
            startActivity(i);
        } else {
            Intent intent = new Intent(this, AidValidCodeActivity.class);
            intent.putExtra("mobole", mobile);
            intent.putExtra("is_mobile_login", isMobileLogin);
            intent.putExtra("INTENT_TYPE", this.isRegister ? "PHONE_SIGN" : "FORGOT_PSWORD");
            startActivity(intent);
        }
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void onMobileLengthLimit() {
        // The button is re-enabled here only by onCheckPhonePass in recovery mode or
        // onShowPhoneNotExist in register mode.
        tvGetValidCode.setEnabled(false);
    }

    @Override
    public void onCheckPhoneExist(String mobile) {
        // Puts the stored field this.mobile back into the input; the mobile argument is not used.
        etMobile.setText(this.mobile);
    }

    @Override
    public void onCheckPhonePass() {
        // An existing number means opposite things in the two modes: when registering the account
        // already exists, so the button is disabled and AccountLoginActivity opens with the
        // number, while in recovery a code may be requested.
        if (isRegister) {
            tvGetValidCode.setEnabled(false);
            ToastUtils.showText(getString(R.string.user_had_register));
            Intent i = new Intent(this, AccountLoginActivity.class);
            i.putExtra("mobole", mobile);
            startActivity(i);
        } else {
            tvGetValidCode.setEnabled(true);
        }
    }

    @Override
    public void onCheckPhoneError(String show) {
        ToastUtils.showText(show);
        LogUtil.d(TAG, "checkPhoneError:" + show);
        tvGetValidCode.setEnabled(false);
    }

    @Override
    public void onShowPhoneNotExist() {
        // Mirror of onCheckPhonePass: an unknown number enables the button for registration, but
        // in recovery it only shows the no-account toast and leaves the button as it was.
        if (isRegister) {
            tvGetValidCode.setEnabled(true);
        } else {
            ToastUtils.showText(R.string.no_account);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public RegisterModel.Callback getUiImplement() {
        return this;
    }
}
