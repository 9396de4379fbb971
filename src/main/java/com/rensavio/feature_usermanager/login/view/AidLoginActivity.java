/*
 * Entry screen for phone, WeChat and account login, registered as an ARouter route. View events go
 * to AidLoginPresenter, and its answers return through the AidLoginModel.Callback methods
 * implemented here. Phone edits are spaced as in AccountLoginActivity and checked by the
 * presenter. The check result enables the code button and moves loginType between PHONE_LOGIN and
 * PHONE_SIGN, while an INTENT_TYPE of WECHAT_LOGIN keeps its type and restyles the screen.
 * Requesting a code passes the number and loginType to the presenter, and getVertifyResult opens
 * AidValidCodeActivity with them.
 */
package com.rensavio.feature_usermanager.login.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.api.WeChatApi;
import com.rensavio.feature_usermanager.login.model.AidLoginModel;
import com.rensavio.feature_usermanager.login.presenter.AidLoginPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.ProgressDlg;
import com.rensavio.lib_commonui.widget.dialog.ProtocolDlg;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ToastUtils;

@Route(path = "/usermanager/activity/AidLoginActivity")
public class AidLoginActivity extends BaseAppCompatActivity<AidLoginPresenter, AidLoginModel.Callback> implements AidLoginModel.Callback {
    private final static String TAG = "AidLoginActivity";
    private TextView tvGetValidCode;
    private EditText etMobile;

    private TextView tvTip1;
    private TextView tvTip2;
    private ImageView ivSelect;
    /**
     * Shared by both WeChat login paths; onPause cancels it.
     */
    private final ProgressDlg progressDlg = new ProgressDlg();

    /**
     * Written by the checkbox toggle and by updateAgree, which also redraws the icon.
     */
    boolean isAgreeProtocol = false;
    private ConstraintLayout ll_container;
    private ConstraintLayout clOtherLogin;
    private LinearLayout llProtocalArea;
    /**
     * Defaults to PHONE_LOGIN and is overwritten by initIntent from INTENT_TYPE. Phone checks set
     * it to PHONE_SIGN for an unknown number and back to PHONE_LOGIN when a number passes, leaving
     * WECHAT_LOGIN untouched.
     */
    private String loginType = "PHONE_LOGIN";
    /**
     * Forwarded only in the true-result branch of getVertifyResult.
     */
    private String unionId;
    private ImageView ivLogo;
    private int edTvLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().regToWx(this);
        setContentView(R.layout.activity_user_phone_login);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        etMobile = findViewById(R.id.etMobile);
        clOtherLogin = findViewById(R.id.otherLogin);
        llProtocalArea = findViewById(R.id.llProtocalArea);
        ivLogo = findViewById(R.id.ivLogo);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(this::finish);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same spacing rule as AccountLoginActivity: a space is appended when the text
                // grows to length 3 or 8, and shrinking to those lengths drops one more character.
                // Only other lengths update edTvLength and reach the presenter, so "138 5" is
                // checked but "138" never is.
                String mobile = editable.toString();
                if (mobile.length() == 3 || mobile.length() == 8) {//插入空格切词
                    if (mobile.length() > edTvLength) {
                        editable.append(" ");
                    } else {
                        editable.delete(mobile.length() - 1, mobile.length());
                    }
                } else {
                    edTvLength = mobile.length();
                    getPresenter().checkPhone(mobile);
                }
            }
        });
        ivSelect = findViewById(R.id.ivSelect);
        tvGetValidCode = findViewById(R.id.tvGetValidCode);

        tvTip1 = findViewById(R.id.tvTip1);
        tvTip2 = findViewById(R.id.tvTip2);
        ll_container = findViewById(R.id.ll_container);
        ClickHelper.setCheckNetAntiShakeClick(tvGetValidCode, v -> {// 获取短信验证码
            LogUtil.d(TAG, "isAgreeProtocol:" + isAgreeProtocol);
            // WeChat-linked mode skips the agreement prompt; initIntent hides llProtocalArea in
            // that mode.
            if (!isAgreeProtocol && !TextUtils.equals("WECHAT_LOGIN", loginType)) {
                showAgreeDialog();
            } else {
                getPresenter().getVertifyCode(etMobile.getText().toString(), loginType);
            }
        });
        ClickHelper.setAntiShakeClick(ivSelect, v -> {
            isAgreeProtocol = !isAgreeProtocol;
            updateAgree(isAgreeProtocol);
        });

        TextView tvUserProtocal = findViewById(R.id.tvUserProtocal);
        ClickHelper.setAntiShakeClick(tvUserProtocal, v -> {
            ConfigHelper.getInstance().jumpToWeb(AidLoginActivity.this, SpUtils.getString("user_agreement"), getString(R.string.aid_user_protocal));
        });
        TextView tvUserPrivacy = findViewById(R.id.tvUserPrivacy);
        ClickHelper.setAntiShakeClick(tvUserPrivacy, v -> {
            ConfigHelper.getInstance().jumpToWeb(AidLoginActivity.this, SpUtils.getString("user_privacy"), getString(R.string.aid_user_privacy));
        });
        ImageView ivWechat = findViewById(R.id.ivWechat);
        // The WeChat entry is shown only when the WeChat app is installed.
        ivWechat.setVisibility(WeChatApi.isWeChatAppInstalled() ? View.VISIBLE : View.GONE);
        ClickHelper.setCheckNetAntiShakeClick(ivWechat, v -> {// 微信登录
            wechatLogin();
        });
        ClickHelper.setCheckNetAntiShakeClick(findViewById(R.id.iv_phone), v -> {// 账号登录
            accountLogin();
        });

        // initIntent must run after the views above are found, because it restyles tvTip1,
        // tvGetValidCode and others for the login type.
        getPresenter().initToast(getIntent());
        initIntent();
    }

    private void showAgreeDialog() {
        // Agreeing sets isAgreeProtocol through updateAgree and requests the code at once;
        // rejecting leaves it false.
        ProtocolDlg protocolDlg = new ProtocolDlg(getContext());
        protocolDlg.setClickCallback(new ProtocolDlg.ClickDialogCallback() {
            @Override
            public void onClickAgree() {
                updateAgree(true);// 同意协议，去登录
                getPresenter().getVertifyCode(etMobile.getText().toString(), loginType);
            }

            @Override
            public void onCLickReject() {
                updateAgree(false);
            }
        });
        protocolDlg.show();
    }

    private void wechatLogin() {
        if (isAgreeProtocol) {
            progressDlg.buildProgressDialog(this);
            getPresenter().wechatLogin();
        } else {
            // Unlike the code dialog, this one cannot be dismissed by back or an outside touch, so
            // the user must agree or reject.
            ProtocolDlg protocolDlg = new ProtocolDlg(getContext());
            protocolDlg.setCancelable(false);
            protocolDlg.setCanceledOnTouchOutside(false);
            protocolDlg.setClickCallback(new ProtocolDlg.ClickDialogCallback() {
                @Override
                public void onClickAgree() {
                    updateAgree(true);// 同意协议，去登录
                    progressDlg.buildProgressDialog(AidLoginActivity.this);
                    getPresenter().wechatLogin();
                }

                @Override
                public void onCLickReject() {
                    updateAgree(false);
                }
            });
            protocolDlg.show();
        }
    }

    private void accountLogin() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Passes the launching intent through onNewIntent and setIntent before the extras are
        // read; with no INTENT_TYPE the screen falls back to PHONE_LOGIN.
        super.onNewIntent(intent);
        setIntent(intent);
        loginType = getIntent().getStringExtra("INTENT_TYPE");
        if (TextUtils.isEmpty(loginType)) {
            loginType = "PHONE_LOGIN";
        }
        unionId = getIntent().getStringExtra("unionId");
        // WeChat mode shows the tips, relabels the button as next, and hides the other-login row,
        // logo and protocol area; every other type shows the other-login row and protocol area
        // again.
        if (TextUtils.equals(loginType, "WECHAT_LOGIN")) {
            ll_container.setBackgroundResource(R.drawable.bg_health_report);
            tvTip1.setVisibility(View.VISIBLE);
            tvTip2.setVisibility(View.VISIBLE);
            tvGetValidCode.setText(R.string.aid_next);
            clOtherLogin.setVisibility(View.GONE);
            ivLogo.setVisibility(View.GONE);
            llProtocalArea.setVisibility(View.GONE);
        } else {
            ll_container.setBackgroundResource(R.mipmap.ic_home_bg);
            tvTip1.setVisibility(View.GONE);
            tvTip2.setVisibility(View.GONE);
            tvGetValidCode.setText(R.string.get_valid_code);
            clOtherLogin.setVisibility(View.VISIBLE);
            llProtocalArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the checkbox icon with isAgreeProtocol whenever the screen returns to the
        // front.
        updateAgree(isAgreeProtocol);
    }

    @Override
    public AidLoginPresenter createPresenter() {
        return new AidLoginPresenter();
    }


    @Override
    public void checkPhoneError(String msg) {
        ToastUtils.showText(msg);
        LogUtil.d(TAG, "checkPhoneError:" + msg);
        tvGetValidCode.setEnabled(false);
    }

    @Override
    public void checkPhonePass() {
        LogUtil.d(TAG, "checkPhonePass:");
        // A registered number turns an empty or PHONE_SIGN type back into PHONE_LOGIN;
        // WECHAT_LOGIN and other types are kept.
        if (TextUtils.isEmpty(loginType) || TextUtils.equals("PHONE_SIGN", loginType)) {
            loginType = "PHONE_LOGIN";
        }
        tvGetValidCode.setEnabled(true);
    }

    @Override
    public void getVertifyResult(String mobile, boolean result, boolean isMobileLogin) {
        // Both branches open AidValidCodeActivity with the number and isMobileLogin; only a true
        // result also passes unionId and loginType, so on the false path INTENT_TYPE is not set
        // there.
        if (!result) {
            Intent intent = new Intent(this, AidValidCodeActivity.class);
            intent.putExtra("mobole", mobile);
            intent.putExtra("is_mobile_login", isMobileLogin);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, AidValidCodeActivity.class);
            intent.putExtra("mobole", mobile);
            intent.putExtra("is_mobile_login", isMobileLogin);
            intent.putExtra("unionId", unionId);

            intent.putExtra("INTENT_TYPE", loginType);
            startActivity(intent);
        }
    }

    @Override
    public void mobileLengthLimit() {
        tvGetValidCode.setEnabled(false);
    }

    @Override
    public void showPhoneNotExist() {
        ToastUtils.showText(getString(R.string.user_not_register));
        if (!TextUtils.equals("WECHAT_LOGIN", loginType)) {
            loginType = "PHONE_SIGN";
        }
        tvGetValidCode.setEnabled(true);
    }

    @Override
    public void updateAgree(boolean b) {
        // Stores the flag as well as drawing it, so the dialog callbacks need only this call.
        isAgreeProtocol = b;
        if (isAgreeProtocol) {
            ivSelect.setImageResource(R.drawable.ic_choose);
        } else {
            ivSelect.setImageResource(R.drawable.ic_not_choose);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the WeChat progress dialog whenever this screen is paused.
        progressDlg.cancelProgressDialog();

    }

    @Override
    public void showLoginOut(String msg) {
        LogUtil.d(TAG, "showLoginOut:" + msg);
        ToastUtils.showText(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public AidLoginModel.Callback getUiImplement() {
        return this;

    }
}
