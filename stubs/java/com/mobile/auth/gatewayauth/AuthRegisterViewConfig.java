// Plain stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
// serves: one-click login is never available here, so the app falls back to its own sign-in.
package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * A view added to the sign-in page, where it goes, and what a click on it does.
 */
public class AuthRegisterViewConfig {
    private View mView;
    private int mRootViewId;
    private CustomInterface mCustomInterface;

    public static class Builder {
        private final AuthRegisterViewConfig mConfig = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            mConfig.mView = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            mConfig.mRootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            mConfig.mCustomInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return mConfig;
        }
    }
}
