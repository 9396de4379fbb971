// Plain stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
// serves: one-click login is never available here, so the app falls back to its own sign-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in service. No carrier gateway exists here, so the environment check and every token
 * request answer onTokenFailed (on the main thread, to the listener set at that moment) with code
 * 600008: one-click login is unavailable. The page settings are only stored; no page is shown.
 */
public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    private static final String CODE_UNAVAILABLE = "600008";
    private static PhoneNumberAuthHelper sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter mReporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> mViewConfigs = new HashMap<>();
    private volatile TokenResultListener mListener;
    private String mAuthSDKInfo;
    private boolean mUserControlCancel;
    private boolean mDayLight;
    private boolean mLandscapeFullScreen;
    private boolean mProtocolChecked;
    private AuthUIControlClickListener mUIClickListener;
    private AuthRegisterXmlConfig mXmlConfig;
    private AuthUIConfig mUIConfig;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public PnsReporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
        mAuthSDKInfo = info;
    }

    public void checkEnvAvailable(int type) {
        reportUnavailable();
    }

    public void getLoginToken(Context context, int timeoutMs) {
        reportUnavailable();
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void userControlAuthPageCancel() {
        mUserControlCancel = true;
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
        mDayLight = dayLight;
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
        mLandscapeFullScreen = fullScreen;
    }

    /** No page is shown, so there is no loading view to hide. */
    public void hideLoginLoading() {
    }

    /** No page is shown, so there is none to close. */
    public void quitLoginPage() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        mUIClickListener = listener;
    }

    public void setProtocolChecked(boolean checked) {
        mProtocolChecked = checked;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfig = null;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        mViewConfigs.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        mViewConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    private void reportUnavailable() {
        String ret = new TokenRet(CODE_UNAVAILABLE, "one-click login is not available", null).toJson();
        if (mReporter.isLoggerEnable()) {
            Log.d(TAG, ret);
        }
        mHandler.post(() -> {
            TokenResultListener listener = mListener;
            if (listener != null) {
                listener.onTokenFailed(ret);
            }
        });
    }
}
