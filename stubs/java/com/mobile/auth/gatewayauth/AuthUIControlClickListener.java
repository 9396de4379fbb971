// Plain stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
// serves: one-click login is never available here, so the app falls back to its own sign-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Clicks on the sign-in page's own controls: a code such as "700000" and a JSON detail.
 */
public interface AuthUIControlClickListener {

    void onClick(String code, Context context, String jsonString);
}
