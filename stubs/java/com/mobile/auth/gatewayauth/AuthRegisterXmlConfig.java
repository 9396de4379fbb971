// Plain stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
// serves: one-click login is never available here, so the app falls back to its own sign-in.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/**
 * A custom layout for the sign-in page and the delegate that fills it in.
 */
public class AuthRegisterXmlConfig {
    private int mLayoutId;
    private AbstractPnsViewDelegate mDelegate;

    public static class Builder {
        private final AuthRegisterXmlConfig mConfig = new AuthRegisterXmlConfig();

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            mConfig.mLayoutId = layoutId;
            mConfig.mDelegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return mConfig;
        }
    }
}
