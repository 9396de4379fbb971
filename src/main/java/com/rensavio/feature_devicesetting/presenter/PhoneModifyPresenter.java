/*
 * Runs the multi-step change of the signed-in user's mobile number. It shows the current number,
 * verifies an SMS code sent to it, takes a new number, verifies a code sent to that, then submits.
 * mCurrentStep holds the position and dealStep acts on it. nextStep advances the step, and
 * checkValidCode calls it when the server accepts a code. Each entry into a code step starts a
 * 60-second resend countdown driven by messages on a main-thread Handler. The step also decides,
 * in checkValidCode and askForValid, whether the old or the new number is used.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.model.PhoneModifyModel;
import com.rensavio.feature_devicesetting.model.PhoneModifyResponcity;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_network.httpbean.CheckPhoneExist;
import com.rensavio.lib_network.httpbean.ValidResultBean;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号码修改的功能
 */
@CheckState
public class PhoneModifyPresenter extends AidBasePresenter<PhoneModifyModel.Callback, PhoneModifyModel>
        implements IPresenter {
    private static final String TAG = "PhoneModifyPresenter";

    /**
     * Countdown length in seconds; the first tick shows MAX_TRY_TIME - 1.
     */
    private static final int MAX_TRY_TIME = 60;
    @Autowired
    UserManagerServer userManagerServer;

    private static final int HANDLE_SECOND = 1;
    /**
     * Step 0 shows the current number, 1 verifies the old number, 2 asks for the new number, 3
     * verifies it and 4 submits. Values above 4 do nothing in dealStep.
     */
    private int mCurrentStep;
    private String mCurrentPhoneNo;
    private String mCurrentPhonEncrypt;
    /**
     * Set only by checkNewPhone once the number passes the format check, so it is exactly 11
     * digits.
     */
    private String mNewPhone;

    /**
     * Each HANDLE_SECOND message carries the seconds left in arg1 and posts the next one a second
     * later with arg1 - 1. Starting from 59, the label counts 59, 58 and so on down to 1. At 0,
     * about 60 seconds after the start, it shows the resend text and button.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Returning here without posting another message ends the countdown chain once the
            // screen is gone.
            if (isUiDestroy()) {
                return;
            }

            switch (msg.what) {
                case HANDLE_SECOND: {
                    int time = msg.arg1;
                    if (time == 0) {
                        getUi().showResetTime(getString(R.string.aid_reget_valid2));
                        getUi().showResetBt();
                    } else {
                        getUi().showResetTime(getString(R.string.aid_reget_valid, time));
                        // Clearing pending ticks keeps only one chain running.
                        mainHandler.removeMessages(HANDLE_SECOND);
                        Message message = mainHandler.obtainMessage();
                        message.what = HANDLE_SECOND;
                        message.arg1 = time - 1;
                        mainHandler.sendMessageDelayed(message, 1000);
                    }
                }
                break;
            }
        }
    };
    /**
     * Last code passed to checkValidCode; step 4 submits it with the new number.
     */
    private String code;

    public PhoneModifyPresenter() {
    }

    @Override
    public PhoneModifyModel createModel() {
        RouterManager.getInstance().initRouter(this);
        return new PhoneModifyResponcity();
    }

    /**
     * 初始化用户信息
     */
    public void init() {

        if (userManagerServer == null) {
            return;
        }
        AidUserBean aidUserBean = UserInfoHelper.getUserByUid(userManagerServer.getUid());
        if (aidUserBean == null) {
            return;
        }
        // init always starts at step 0, so calling it again restarts the flow.
        mCurrentStep = 0;
        mCurrentPhoneNo = aidUserBean.getMobile();
        mCurrentPhonEncrypt = aidUserBean.getMobileEncrypt();
        dealStep();

    }

    /**
     * No bound check; a step past 4 passes through dealStep with no effect.
     */
    public void nextStep() {
        ++mCurrentStep;

        dealStep();

    }

    private void dealStep() {

        switch (mCurrentStep) {
            case 0: {
                handleToUi(() -> getUi().updateCurrentPhone(mCurrentPhoneNo, mCurrentPhonEncrypt));
            }
            break;
            case 1: {
                handleToUi(() -> getUi().updateValidcodeInput());
                // Any earlier countdown is dropped before a new 59-second one starts, so two
                // chains never run at once.
                mainHandler.removeMessages(HANDLE_SECOND);
                Message message = mainHandler.obtainMessage();
                message.what = HANDLE_SECOND;
                message.arg1 = MAX_TRY_TIME - 1;
                mainHandler.sendMessageDelayed(message, 1000);
                askForValidCode(mCurrentPhoneNo, "UPDATE_PHONE_OLD");
            }
            break;
            case 2: {
                handleToUi(() -> getUi().updateShowMobileEdit());
            }
            break;
            case 3: {
                mainHandler.removeMessages(HANDLE_SECOND);
                Message message = mainHandler.obtainMessage();
                message.what = HANDLE_SECOND;
                message.arg1 = MAX_TRY_TIME - 1;
                mainHandler.sendMessageDelayed(message, 1000);
                // Shows the new number masked, e.g. 13912345678 as 139****5678.
                handleToUi(() -> getUi().updateNewMoboleValid(initPhoneEncry(mNewPhone)));
                askForValidCode(mNewPhone, "UPDATE_PHONE_NEW");
            }
            break;
            case 4: {
                // Reached when checkValidCode succeeds at step 3, so code holds the value the
                // server just accepted.
                updatePhone(mNewPhone, code);
            }
            break;
        }

    }

    /**
     * On failure the flow returns to step 3 so the code for the new number can be checked again.
     */
    private void updatePhone(String newPhone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", newPhone);
        params.put("smsCode", code);
        HttpHelper.doHttp(HttpProtocolEnum.UPDATE_PHONE, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                System.out.println(o);
                handleToUi(() -> getUi().modifySuccess());
            }

            @Override
            public void onFail(String code, String msg) {
                // Resetting to 3 means the next checkValidCode checks the new number again and, on
                // success, steps to 4 and resubmits.
                mCurrentStep = 3;
                handleToUi(() -> getUi().checkValidFail());
            }
        });
    }

    /**
     * Keeps the first three and the last four characters with four asterisks between. It needs at
     * least 11 characters, which checkNewPhone guarantees for mNewPhone.
     */
    private String initPhoneEncry(String phone) {
        StringBuilder sb = new StringBuilder();
        sb.append(phone.substring(0, 3));
        sb.append("****");
        sb.append(phone.substring(7, 11));

        return sb.toString();
    }


    /**
     * 检验验证码是否正确
     */
    public void checkValidCode(String code) {
        this.code = code;
        Map<String, Object> params = new HashMap<>();
        // Step 1 checks against the old number; any other step, in this flow step 3, uses the new
        // number.
        if (mCurrentStep == 1) {
            params.put("mobile", mCurrentPhoneNo);
            params.put("smsType", "UPDATE_PHONE_OLD");
        } else {
            params.put("mobile", mNewPhone);
            params.put("smsType", "UPDATE_PHONE_NEW");
        }
        params.put("smsCode", code);

        HttpHelper.doHttp(HttpProtocolEnum.CHECK_VALIDE_CODE, params, new HttpHelper.IHttpResult<CheckPhoneExist>() {
            @Override
            public void onSuccess(CheckPhoneExist checkPhoneExist) {

                // Only a returnCode of "1" counts as a correct code; a null body or any other code
                // is treated like a failure.
                if (checkPhoneExist == null || !TextUtils.equals(checkPhoneExist.getReturnCode(), "1")) {
                    handleToUi(() -> getUi().checkValidFail());

                } else {
                    nextStep();
                }

            }

            @Override
            public void onFail(String code, String msg) {
                handleToUi(() -> getUi().checkValidFail());
            }
        });
    }

    public void checkNewPhone(String number) {


        // Spaces are removed first, so "139 1234 5678" becomes 13912345678 and passes.
        String newphone = number.replaceAll(" ", "");
        // Fewer than 11 characters gets the length message. Longer input passes here but fails the
        // pattern below.
        if (newphone.length() < 11) {

            LogUtil.d(TAG, "checkPhone" + " length");
            handleToUi(() -> getUi().mobileLengthLimit());


            return;
        }
        // Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        Pattern mobilePattern = Pattern.compile("^(1[3-9])\\d{9}$");
        Matcher m = mobilePattern.matcher(newphone);
        if (!m.find()) {

            LogUtil.d(TAG, "checkPhone" + " error");
            handleToUi(() -> getUi().checkPhoneError(getString(R.string.phone_error_not_match)));


        } else {
            mNewPhone = newphone;
            handleToUi(() -> getUi().checkNewPhoneOk());
        }

    }

    /**
     * 请求验证码
     */
    public void askForValid() {
        // Resends to the number for the current step but does not restart the countdown itself.
        if (mCurrentStep == 1) {
            askForValidCode(mCurrentPhoneNo, "UPDATE_PHONE_OLD");
        } else {
            askForValidCode(mNewPhone, "UPDATE_PHONE_NEW");
        }

    }

    private void askForValidCode(String phone, String smsType) {
        Map<String, Object> params = new HashMap<>();

        params.put("mobile", phone);
        params.put("smsType", smsType);

        // On failure the countdown ends and the resend button is shown at once.
        HttpHelper.doHttp(HttpProtocolEnum.GET_VERTIFY_CODE_LOGIN, params, new HttpHelper.IHttpResult<ValidResultBean>() {
            @Override
            public void onSuccess(ValidResultBean bean) {
            }

            @Override
            public void onFail(String code, String msg) {
                mainHandler.removeMessages(HANDLE_SECOND);
                handleToUi(() -> {
                    getUi().showResetTime(getString(R.string.aid_reget_valid2));
                    getUi().showResetBt();
                });
            }
        });
    }

    public void getCurrentPhone() {
        // Passes the stored mobile to the UI on the calling thread, without handleToUi, and only
        // when it is non-empty.
        AidUserBean aidUserBean = UserInfoHelper.getUserByUid(userManagerServer.getUid());
        if (aidUserBean == null) {
            return;
        }
        if (TextUtils.isEmpty(aidUserBean.getMobile())) {
            return;
        }
        getUi().onGetCurrentPhone(aidUserBean.getMobile());

    }

}
