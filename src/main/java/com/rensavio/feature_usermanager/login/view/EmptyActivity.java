/*
 * Temporary screen that tries one-tap phone number login through PhoneNumberAuthHelper while a
 * loading icon spins. onCreate calls regToWx on EmptyPresenter, configures the SDK and its auth
 * page through BaseUIConfig, and requests a login token. The SDK answers in onTokenSuccess, which
 * passes the token to the presenter, or in onTokenFailed, which falls back to AidLoginActivity.
 * Buttons on the custom auth page arrive as onWechatClick, onPhoneClick and onValidCodeClick.
 * finish is overridden to open the main screen with the task cleared, so each finish, including
 * the one in onRestart, leads to the main screen.
 */
package com.rensavio.feature_usermanager.login.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.login.model.EmptyModel;
import com.rensavio.feature_usermanager.login.presenter.EmptyPresenter;
import com.rensavio.feature_usermanager.login.view.numAuth.BaseUIConfig;
import com.rensavio.feature_usermanager.login.view.numAuth.CustomXmlConfig;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ToastUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

@Route(path = "/usermanager/activity/EmptyActivity")
public class EmptyActivity extends BaseAppCompatActivity<EmptyPresenter, EmptyModel.Callback>
        implements EmptyModel.Callback, TokenResultListener, CustomXmlConfig.ItemClickListener {
    private static final String TAG = "EmptyActivity";
    /**
     * SDK instance with this activity registered as its TokenResultListener; initNumBerAuthHelper
     * creates it and must run before BaseUIConfig.init and the calls that use it in onCreate.
     */
    private PhoneNumberAuthHelper instance;
    private BaseUIConfig mUIConfig;
    private Animation animation;
    private ImageView imageView;
    private boolean isAgreeProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_login);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        getPresenter().init();
        imageView = findViewById(R.id.iv_loading);
        // One full turn around the image centre per second at constant speed; with repeatCount 100
        // it plays 101 times, about 101 seconds, unless onStop cancels it first.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(100);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        getPresenter().regToWx(this);
        // Must come before BaseUIConfig.init, the environment check, page configuration and token
        // request, because all of them use the helper it creates.
        initNumBerAuthHelper();
        mUIConfig = BaseUIConfig.init(this, instance, this);
        instance.checkEnvAvailable(2);
        mUIConfig.configAuthPage();
        // Requests the token with a 5000 ms timeout; the result arrives in onTokenSuccess or
        // onTokenFailed.
        instance.getLoginToken(this, 5000);
    }

    private void initNumBerAuthHelper() {
        instance = PhoneNumberAuthHelper.getInstance(this, this);
        instance.getReporter().setLoggerEnable(true);
        instance.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        instance.userControlAuthPageCancel();
        instance.setAuthPageUseDayLight(true);
        instance.keepAuthPageLandscapeFullSreen(true);
    }

    @Override
    public void finish() {
        // Runs for every finish, whether it comes from onRestart, onTokenFailed,
        // OnGetLoginInfoSuccess or the base class, and first opens the main screen with the task
        // cleared.
        CommonHelper.getInstance().gotoMainActivityAndClearTask(this);
        super.finish();
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The auth UI config and the spinner restart on each resume; onStop cancels the spinner.
        mUIConfig.onResume();
        imageView.startAnimation(animation);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back after being stopped, for example after the user leaves a
        // login screen it opened, it finishes and so goes to the main screen.
        finish();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void OnGetLoginInfoSuccess() {
        ToastUtils.showText("登录成功");
        // gotoMainActivity runs here, and finish then also calls gotoMainActivityAndClearTask.
        CommonHelper.getInstance().gotoMainActivity(this);
        finish();
    }

    @Override
    public void updateAgree(boolean isAgreeProtocol) {
        this.isAgreeProtocol = isAgreeProtocol;
    }

    @Override
    public void onTokenSuccess(String s) {
        // A result that fails to parse is only printed and otherwise ignored.
        try {
            TokenRet ret = TokenRet.fromJson(s);
            // The two codes are checked separately: 600001 is only logged as the auth page
            // opening, and 600000 carries the token.
            if ("600001".equals(ret.getCode())) {
                Log.i("TAG", "唤起授权页成功：" + s);
            }
            if ("600000".equals(ret.getCode())) {
                Log.i("TAG", "获取token成功");
                getPresenter().getResultWithToken(ret.getToken());
                // The listener is cleared only after the token has been passed on, so later SDK
                // results stop reaching this activity.
                instance.setAuthListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenFailed(String s) {
        Log.e(TAG, "获取token失败：" + s);
        // The SDK loading state is hidden before the result is examined.
        instance.hideLoginLoading();
        try {
            TokenRet ret = TokenRet.fromJson(s);
            // On 700000 the activity finishes, which opens the main screen, but execution goes on
            // and AidLoginActivity is still started below.
            if ("700000".equals(ret.getCode())) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intentLogin = new Intent(this, AidLoginActivity.class);
        // Passes the IS_LOGIN_OUT extra on unchanged; it is null when this activity was started
        // without it.
        intentLogin.putExtra("IS_LOGIN_OUT", getIntent().getStringExtra("IS_LOGIN_OUT"));
        startActivity(intentLogin);
        // The auth page is closed and the listener detached only after the fallback screen has
        // been started.
        instance.quitLoginPage();
        instance.setAuthListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the spinner while the screen is hidden; onResume starts it again.
        if (animation.hasStarted()) {
            animation.cancel();
        }
    }

    @Override
    public void onWechatClick() {
        getPresenter().wechatLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPhoneClick() {
        // The phone button opens AccountLoginActivity and the code button opens AidLoginActivity;
        // neither finishes this activity, so coming back to it triggers onRestart.
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onValidCodeClick() {
        Intent intentLogin = new Intent(this, AidLoginActivity.class);
        startActivity(intentLogin);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public EmptyModel.Callback getUiImplement() {
        return this;
    }

}
