/*
 * Runs the verification-code screen for several flows chosen by the INTENT_TYPE extra: phone login
 * (the default), WeChat binding, sign-up, password update and forgotten password. initData must
 * run first: it fills mMobile, unionId and intentType from the intent and starts a countdown on a
 * main-looper Handler that ticks once a second. checkLoginValidCode then sends the entered code to
 * the UserManager call for the current flow and maps its reply to loginSuccess, loginFail,
 * onCheckValidCodeSuccess or gotoResetPwd. reGetCode requests a new code and restarts the
 * countdown, and release drops pending ticks when the screen goes away.
 */
package com.rensavio.feature_usermanager.login.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.feature_usermanager.login.model.AidValidCodeModel;
import com.rensavio.feature_usermanager.login.model.AidValidCodeResponsory;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_util.LogUtil;

import java.util.Objects;

@CheckState
public class AidValidCodePresenter extends AidBasePresenter<AidValidCodeModel.Callback, AidValidCodeModel> implements IPresenter {

    private static final String TAG = "AidValidCodePresenter";
    /**
     * initData and reGetCode both send MAX_TRY_TIME - 1 = 59 as the first tick, so the display
     * runs 59, 58 ... 0: sixty ticks over fifty-nine seconds.
     */
    private static final int MAX_TRY_TIME = 60;
    //验证码按钮，60秒倒计时循环setText。
    private static final int HANDLE_SECOND = 1;
    /**
     * Spaces are stripped from a passed-in number only on the UPDATE_PSWORD path of initData;
     * other flows use it as received.
     */
    private String mMobile;
    /**
     * Read from the intent and used only on the WECHAT_LOGIN path of checkLoginValidCode.
     */
    private String unionId;
    /**
     * Selects the branch in checkLoginValidCode and the type sent by reGetCode; it stays null
     * until initData sets it, and a switch on a null String throws NullPointerException.
     */
    private String intentType;

    @Override
    public AidValidCodeModel createModel() {
        return new AidValidCodeResponsory();
    }

    public void initData(Intent intent) {
        if (intent == null) return;
        // Read under the key "mobole" exactly as written; callers must put the number under the
        // same key.
        mMobile = intent.getStringExtra("mobole");
        unionId = intent.getStringExtra("unionId");
        intentType = intent.getStringExtra("INTENT_TYPE");
        // A missing type becomes PHONE_LOGIN, which has no case of its own in checkLoginValidCode
        // and so takes the default code-login branch.
        if (TextUtils.isEmpty(intentType)) intentType = "PHONE_LOGIN";

        if (TextUtils.equals(intentType, "WECHAT_LOGIN")) {
            getUi().isWechatLogin();
        } else if (TextUtils.equals(intentType, "UPDATE_PSWORD")) {
            if (TextUtils.isEmpty(mMobile)) {
                // With no number passed in, the stored user for the current uid supplies it;
                // requireNonNull throws if no user is stored for that uid.
                mMobile = Objects.requireNonNull(UserInfoHelper.getUserByUid(UserManager.getInstance().getUid())).getMobile();
            } else {
                mMobile = mMobile.replace(" ", "");
            }
            // For UPDATE_PSWORD a code is requested right away and its result ignored; the
            // countdown below starts whatever the flow.
            UserManager.getInstance().getVertifyCodeNoLogin(mMobile, "UPDATE_PSWORD", result -> {

            });
        }

        getUi().updateMobile(mMobile);

        // Removing any queued tick first means a repeated initData restarts the countdown instead
        // of running two at once.
        mainHandler.removeMessages(HANDLE_SECOND);
        Message msg = mainHandler.obtainMessage();
        msg.what = HANDLE_SECOND;
        msg.arg1 = MAX_TRY_TIME - 1;
        mainHandler.sendMessage(msg);
    }

    public void checkLoginValidCode(String validCode) {
        LogUtil.d(TAG, "checkLoginValidCode:" + validCode);
        switch (intentType) {
            case "PHONE_SIGN":
                // For the code checks only result 1 counts as success; any other value goes to
                // loginFail.
                UserManager.getInstance().checkRegisterCode(mMobile, validCode, result -> handleToUi(() -> {
                    if (result == 1) {
                        getUi().onCheckValidCodeSuccess(mMobile);
                    } else {
                        getUi().loginFail();
                    }
                }));
                break;
            case "WECHAT_LOGIN":
                UserManager.getInstance().wechatBindMobile(validCode, mMobile, unionId, new UserManager.IUserLoginCallback() {
                    @Override
                    public void onLogin() {
                        handleToUi(() -> getUi().loginSuccess());
                    }

                    @Override
                    public void onLoginFail() {
                        handleToUi(() -> getUi().loginFail());
                    }
                });
                break;
            case "UPDATE_PSWORD":
                // UPDATE_PSWORD and FORGOT_PSWORD differ only in the type string sent to
                // checkForgetPwdCode; both lead to gotoResetPwd on result 1.
                UserManager.getInstance().checkForgetPwdCode(mMobile, "UPDATE_PSWORD", validCode, result -> handleToUi(() -> {
                    if (result == 1) {
                        getUi().gotoResetPwd();
                    } else {
                        getUi().loginFail();
                    }
                }));
                break;
            case "FORGOT_PSWORD":
                UserManager.getInstance().checkForgetPwdCode(mMobile, "FORGOT_PSWORD", validCode, result -> handleToUi(() -> {
                    if (result == 1) {
                        getUi().gotoResetPwd();
                    } else {
                        getUi().loginFail();
                    }
                }));
                break;
            // PHONE_LOGIN and any unrecognised type log in with the code.
            default:
                UserManager.getInstance().checkValidCodeLogin(mMobile, validCode, new UserManager.IUserLoginCallback() {
                    @Override
                    public void onLogin() {
                        handleToUi(() -> getUi().loginSuccess());
                    }

                    @Override
                    public void onLoginFail() {
                        handleToUi(() -> getUi().loginFail());
                    }
                });
                break;
        }

    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Once the UI is destroyed the tick returns without queuing another, which ends the
            // countdown.
            if (isUiDestroy()) return;
            switch (msg.what) {
                //按钮显示倒计时60秒
                case HANDLE_SECOND:
                    int time = msg.arg1;
                    // At 0 the final text is shown and the resend button restored, and no further
                    // tick is queued.
                    if (time == 0) {
                        getUi().showResetTime(getString(R.string.reset_valid_time, time));
                        getUi().showResetBt();
                    } else {
                        getUi().showResetTime(getString(R.string.reset_valid_time, time));
                        // Each tick shows its value and queues value - 1 after 1000 ms, e.g. arg1
                        // 3 shows 3 and queues 2.
                        mainHandler.removeMessages(HANDLE_SECOND);
                        Message msg1 = mainHandler.obtainMessage();
                        msg1.what = HANDLE_SECOND;
                        msg1.arg1 = time - 1;
                        mainHandler.sendMessageDelayed(msg1, 1000);
                    }
                    break;
            }
        }
    };

    public void release() {
        // A null token removes every pending callback and message on this handler, including the
        // countdown tick.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public String getIntentType() {
        return intentType;
    }

    public void reGetCode() {
        // Without a number nothing is requested; otherwise the countdown restarts only when the
        // request's callback arrives, whatever its result.
        if (TextUtils.isEmpty(mMobile)) return;
        UserManager.getInstance().getVertifyCodeNoLogin(mMobile, intentType, result ->
                handleToUi(() -> {
                    mainHandler.removeMessages(HANDLE_SECOND);
                    Message msg = mainHandler.obtainMessage();
                    msg.what = HANDLE_SECOND;
                    msg.arg1 = MAX_TRY_TIME - 1;
                    mainHandler.sendMessage(msg);
                }));
    }
}
