/*
 * Base class for auth-page UI configs. It holds the calling activity, that activity's application
 * context and the PhoneNumberAuthHelper for subclasses; the static init factory always returns a
 * CustomXmlConfig.
 */
package com.rensavio.feature_usermanager.login.view.numAuth;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig {
    public Activity mActivity;
    public Context mContext;
    public PhoneNumberAuthHelper mAuthHelper;

    public static BaseUIConfig init(Activity activity, PhoneNumberAuthHelper mAuthHelper,
                                    CustomXmlConfig.ItemClickListener listener) {
        return new CustomXmlConfig(activity, mAuthHelper, listener);
    }

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        this.mActivity = activity;
        this.mContext = mActivity.getApplicationContext();
        this.mAuthHelper = phoneNumberAuthHelper;
    }

    /**
     * 具体授权页面ui配置，注意具体ui配置的时候，此方法必须实现
     */
    public abstract void configAuthPage();

    /**
     * Empty hook that subclasses may override.
     */
    public void onResume(){}
}
