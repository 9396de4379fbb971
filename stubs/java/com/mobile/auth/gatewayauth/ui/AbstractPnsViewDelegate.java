// Plain stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
// serves: one-click login is never available here, so the app falls back to its own sign-in.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Fills in a custom layout of the sign-in page once it is inflated. The stand-in never shows that
 * page, so onViewCreated is never called and there is no root view to search.
 */
public abstract class AbstractPnsViewDelegate {
    private View mRootView;

    public abstract void onViewCreated(View view);

    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
