/*
 * Runs the change-phone flow in three panels: llStep1 shows the current number, llCheckValid takes
 * the verification code, and llResetPhone takes the new number. Each presenter callback such as
 * updateCurrentPhone, updateValidcodeInput, updateShowMobileEdit or updateNewMoboleValid shows
 * exactly one panel and hides the other two. User input goes one way to the presenter: code entry,
 * number typing, the resend button and the two next buttons. The presenter answers by switching
 * panels, enabling buttons or finishing the activity through modifySuccess.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.model.PhoneModifyModel;
import com.rensavio.feature_devicesetting.presenter.PhoneModifyPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.validcodeview.MobileVerifyView;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ToastUtils;

@Route(path = "/devicesetting/activity/PhoneModifyAcitivity")
public class PhoneModifyActivity extends BaseAppCompatActivity<PhoneModifyPresenter, PhoneModifyModel.Callback> implements PhoneModifyModel.Callback {
    private TextView tvCurrentPhone;
    private TextView tvChangePhone;
    /**
     * Shows which number a code was sent to. updateCurrentPhone and updateNewMoboleValid each fill
     * it with the number they are given.
     */
    private TextView tvAlreadSend;
    private MobileVerifyView mobileVerifyView;
    private TextView tvReget;
    private EditTextWithDelete etMobile;
    private TextView tvNext;
    private View llStep1;
    private View llCheckValid;
    private TitleBar titleBar;
    private View llResetPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_update_phone);
        // getCurrentPhone is called at the end of initView, so it runs before the presenter's
        // init.
        initView();
        getPresenter().init();
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(() -> PhoneModifyActivity.this.finish());
        llStep1 = findViewById(R.id.llStep1);
        llCheckValid = findViewById(R.id.llCheckValid);
        llResetPhone = findViewById(R.id.llResetPhone);

        tvCurrentPhone = findViewById(R.id.tvCurrentPhone);

        tvChangePhone = findViewById(R.id.tvChangePhone);
        // tvChangePhone and tvNext both call the same nextStep. This handler also checks for a
        // network connection before calling it. Which panel comes next is decided by the presenter
        // and arrives through the callbacks.
        ClickHelper.setCheckNetAntiShakeClick(tvChangePhone, v -> getPresenter().nextStep());

        tvAlreadSend = findViewById(R.id.tvAlreadSend);

        mobileVerifyView = findViewById(R.id.viewMobileVerify); //验证码输入框
        mobileVerifyView.setTextWatcher(code -> {
            // The code is sent only when exactly six characters have been entered. With no network
            // it shows a toast and sends nothing.
            if (code.length() == 6) {
                if (!NetworkHelper.isNetWorkAvailable()) {
                    ToastUtils.showText(ContextUtil.getContext()
                            .getString(com.rensavio.lib_commonui.R.string.aid_no_network));
                    return;
                }
                getPresenter().checkValidCode(mobileVerifyView.getText());
            }
        });

        tvReget = findViewById(R.id.tvReget);
        ClickHelper.setAntiShakeClick(tvReget, v -> getPresenter().askForValid());

        etMobile = findViewById(R.id.etMobile);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Inserts spaces to format the number as 3-4-4 digits. edTvLength holds the last
                // length that was not 3 or 8, which tells typing apart from deleting. For example,
                // typing the third digit gives length 3, which is more than the stored 2, so a
                // space is appended. The append re-runs this watcher with length 4, which stores 4
                // and checks the number. Deleting that space gives length 3, which is less than 4,
                // so the third digit is deleted too and the length drops to 2. Only lengths other
                // than 3 and 8 reach checkNewPhone.
                if (phone.length() != 3 && phone.length() != 8) {
                    edTvLength = phone.length();
                    getPresenter().checkNewPhone(phone);
                } else if (phone.length() > edTvLength) { //输入空格处理
                    s.append(" ");
                } else {
                    s.delete(phone.length() - 1, phone.length());
                }
            }
        });

        tvNext = findViewById(R.id.tvNext);
        ClickHelper.setAntiShakeClick(tvNext, v -> {
            getPresenter().nextStep();
        });
        getPresenter().getCurrentPhone();
    }

    /**
     * Starts at 0 and is updated only in the watcher above.
     */
    private int edTvLength;

    @Override
    public PhoneModifyPresenter createPresenter() {
        return new PhoneModifyPresenter();
    }

    @Override
    public void updateCurrentPhone(String phone, String sentPhone) {
        llCheckValid.setVisibility(View.GONE);
        llStep1.setVisibility(View.VISIBLE);
        llResetPhone.setVisibility(View.GONE);
        tvCurrentPhone.setText(phone);
        // send_phone_text is a format string whose argument is the number the code was sent to.
        tvAlreadSend.setText(getString(R.string.send_phone_text, sentPhone));
    }

    @Override
    public void updateShowMobileEdit() {
        mobileVerifyView.clearData();
        titleBar.setTitle(getString(R.string.aid_change_phone));
        etMobile.requestFocus();
        llCheckValid.setVisibility(View.GONE);
        llStep1.setVisibility(View.GONE);

        llResetPhone.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkValidFail() {
        mobileVerifyView.clearData();
        ToastUtils.showText(getString(R.string.aid_check_valid_fail));
    }

    @Override
    public void updateValidcodeInput() {
        titleBar.setTitle(getString(R.string.aid_check_valid));
        mobileVerifyView.showInputMethod();
        llCheckValid.setVisibility(View.VISIBLE);
        llStep1.setVisibility(View.GONE);
        llResetPhone.setVisibility(View.GONE);
        // The resend button starts out disabled here. showResetTime puts countdown text on it and
        // showResetBt enables it again.
        tvReget.setEnabled(false);

    }

    @Override
    public void mobileLengthLimit() {
        // The next button stays disabled until checkNewPhoneOk enables it.
        tvNext.setEnabled(false);
    }

    @Override
    public void checkPhoneError(String msg) {
        ToastUtils.showText(msg);
    }


    @Override
    public void checkNewPhoneOk() {
        tvNext.setEnabled(true);
    }

    @Override
    public void modifySuccess() {
        ToastUtils.showText(getString(R.string.aid_update_phone_success));
        this.finish();
    }

    @Override
    public void updateNewMoboleValid(String newPhone) {
        mobileVerifyView.requestFocus();
        titleBar.setTitle(getString(R.string.aid_check_valid_for_new_mobile));
        tvAlreadSend.setText(getString(R.string.send_phone_text, newPhone));
        llCheckValid.setVisibility(View.VISIBLE);
        llStep1.setVisibility(View.GONE);
        llResetPhone.setVisibility(View.GONE);
        // Same panel as updateValidcodeInput, but for the new number: the code prompt now names
        // newPhone, and resend is disabled again until showResetBt.
        tvReget.setEnabled(false);

    }

    @Override
    public void showResetTime(String time) {
        tvReget.setText(time);
    }

    @Override
    public void showResetBt() {
        tvReget.setEnabled(true);
    }

    @Override
    public void onGetCurrentPhone(String currPhone) {
        tvCurrentPhone.setText(currPhone);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public PhoneModifyModel.Callback getUiImplement() {
        return this;
    }
}
