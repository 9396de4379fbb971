/*
 * Screen where the user types the six-character code for a phone number; it is the view of an MVP
 * pair with AidValidCodePresenter. onCreate binds the views and passes the launching Intent to the
 * presenter, and results come back through the Callback methods implemented here. updateMobile
 * fills in the number, showResetTime and showResetBt run the resend button's countdown, and
 * loginSuccess, loginFail, onCheckValidCodeSuccess or gotoResetPwd decide where the user goes
 * next. The presenter is released in onDestroy.
 */
package com.rensavio.feature_usermanager.login.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.login.model.AidValidCodeModel;
import com.rensavio.feature_usermanager.login.presenter.AidValidCodePresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.validcodeview.MobileVerifyView;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ToastUtils;

/**
 * 登录验证码输入界面
 */
@Route(path = "/usermanager/activity/AidValidCodeActivity")
public class AidValidCodeActivity extends BaseAppCompatActivity<AidValidCodePresenter, AidValidCodeModel.Callback> implements AidValidCodeModel.Callback {
    private static final String TAG = "AidValidCodeActivity";
    private TextView tvTip1, tvPhone, tvGetValidCode;
    private MobileVerifyView viewMobileVerify;
    /**
     * Set only by updateMobile and read only by gotoResetPwd, so it is still null if a reset is
     * requested before updateMobile has run.
     */
    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_login_validcode);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        viewMobileVerify = findViewById(R.id.viewMobileVerify);
        tvPhone = findViewById(R.id.tvTip2);
        tvTip1 = findViewById(R.id.tvTip1);
        tvGetValidCode = findViewById(R.id.tvGetValidCode);
        // Called after the views are bound, so callbacks it triggers, such as updateMobile or
        // isWechatLogin, find tvPhone and tvTip1 ready.
        getPresenter().initData(getIntent());
        viewMobileVerify.setTextWatcher(s -> {
            // The check fires only when the length is exactly six, so typing past six or deleting
            // below it does nothing; after loginFail clears the box, typing six characters again
            // retries.
            if (s.length() == 6) {
                // Without a network the code is not sent and stays in the box; because the trigger
                // needs the length to become six, the user must edit the input to retry.
                if (!NetworkHelper.isNetWorkAvailable()) {
                    ToastUtils.showText(ContextUtil.getContext().getString(com.rensavio.lib_commonui.R.string.aid_no_network));
                    return;
                }
                getPresenter().checkLoginValidCode(viewMobileVerify.getText());
            }
        });
        ClickHelper.setCheckNetAntiShakeClick(tvGetValidCode, view -> {
            getPresenter().reGetCode();
        });
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(this::onBackPressed);
        // Posting the focus request puts it on the view's message queue, so it runs after the view
        // is attached and laid out.
        viewMobileVerify.post(() -> viewMobileVerify.requestFocus());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public AidValidCodePresenter createPresenter() {
        return new AidValidCodePresenter();
    }

    @Override
    public void showResetBt() {
        tvGetValidCode.setVisibility(View.VISIBLE);
        tvGetValidCode.setEnabled(true);
        tvGetValidCode.setText(getString(R.string.reset_valid));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().release();
    }

    @Override
    public void showResetTime(String timeTag) {
        LogUtil.d(TAG, "showResetTime:" + timeTag);
        tvGetValidCode.setText(timeTag);
        if (tvGetValidCode.isEnabled()) {
            tvGetValidCode.setEnabled(false);
        }
    }

    @Override
    public void updateMobile(String mobile) {
        this.mobile = mobile;
        // Keeps the number for gotoResetPwd and formats it into the send_phone_text resource.
        tvPhone.setText(getString(R.string.send_phone_text, mobile));
    }

    @Override
    public void loginSuccess() {
        ToastUtils.showText("登录成功");
        // Opens the main screen and then finishes, so Back does not return to code entry.
        CommonHelper.getInstance().gotoMainActivity(this);
        finish();
    }

    @Override
    public void loginFail() {
        ToastUtils.showText(getString(R.string.error_valid_code));
        // Clearing resets the input length to zero, so the six-character trigger in onCreate can
        // fire again.
        viewMobileVerify.clearData();
    }

    @Override
    public void isWechatLogin() {
        tvTip1.setText(R.string.aid_check_valid);
    }

    @Override
    public void onCheckValidCodeSuccess(String mobile) {
        // Registration continues on SetPwdActivity with the verified number under "mobole" and
        // type PHONE_SIGN; this screen is not finished and stays underneath.
        Intent intent = new Intent(this, SetPwdActivity.class);
        intent.putExtra("mobole", mobile);
        intent.putExtra("INTENT_TYPE", "PHONE_SIGN");
        startActivity(intent);
    }

    @Override
    public void gotoResetPwd() {
        Intent intent = new Intent(this, SetPwdActivity.class);
        // Unlike onCheckValidCodeSuccess, the type comes from the presenter and the number from
        // the stored field.
        intent.putExtra("INTENT_TYPE", getPresenter().getIntentType());
        intent.putExtra("mobole", mobile);
        startActivity(intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public AidValidCodeModel.Callback getUiImplement() {
        return this;
    }
}
