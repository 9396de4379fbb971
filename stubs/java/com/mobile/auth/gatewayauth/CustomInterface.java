// Plain stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
// serves: one-click login is never available here, so the app falls back to its own sign-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Click on a view added to the sign-in page with AuthRegisterViewConfig.
 */
public interface CustomInterface {

    void onClick(Context context);
}
