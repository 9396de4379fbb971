// Plain stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
// serves: one-click login is never available here, so the app falls back to its own sign-in.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Look of the sign-in page: each Builder setter stores its value under the setter's name.
 */
public class AuthUIConfig {
    /**
     * Each setter's value is kept here under the setter's name, but no getter reads any of them
     * back in this stub, so none of the settings affect any page, unlike the SDK, whose sign-in
     * page applies them.
     */
    private final Map<String, Object> mValues;

    private AuthUIConfig(Map<String, Object> values) {
        mValues = values;
    }

    public static class Builder {
        private final Map<String, Object> mValues = new HashMap<>();

        private Builder put(String name, Object value) {
            mValues.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("AppPrivacyTwo", new String[]{name, url});
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return put("AppPrivacyColor", new int[]{baseColor, protocolColor});
        }

        public Builder setNavHidden(boolean hidden) {
            return put("NavHidden", hidden);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("PrivacyState", checked);
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("LogoHidden", hidden);
        }

        public Builder setSloganHidden(boolean hidden) {
            return put("SloganHidden", hidden);
        }

        public Builder setLightColor(boolean light) {
            return put("LightColor", light);
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return put("SwitchAccHidden", hidden);
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean autoLogin) {
            return put("PrivacyAlertIsNeedAutoLogin", autoLogin);
        }

        public Builder setPrivacyOffsetY_B(int dp) {
            return put("PrivacyOffsetY_B", dp);
        }

        public Builder setPrivacyTextSizeDp(int dp) {
            return put("PrivacyTextSizeDp", dp);
        }

        public Builder setUncheckedImgPath(String path) {
            return put("UncheckedImgPath", path);
        }

        public Builder setCheckedImgPath(String path) {
            return put("CheckedImgPath", path);
        }

        public Builder setSloganTextSize(int sp) {
            return put("SloganTextSize", sp);
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            return put("LogBtnToastHidden", hidden);
        }

        public Builder setSloganTextColor(int color) {
            return put("SloganTextColor", color);
        }

        public Builder setSloganOffsetY(int dp) {
            return put("SloganOffsetY", dp);
        }

        public Builder setNumFieldOffsetY(int dp) {
            return put("NumFieldOffsetY", dp);
        }

        public Builder setNumberSizeDp(int dp) {
            return put("NumberSizeDp", dp);
        }

        public Builder setWebViewStatusBarColor(int color) {
            return put("WebViewStatusBarColor", color);
        }

        public Builder setStatusBarColor(int color) {
            return put("StatusBarColor", color);
        }

        public Builder setStatusBarUIFlag(int flag) {
            return put("StatusBarUIFlag", flag);
        }

        public Builder setWebNavTextSizeDp(int dp) {
            return put("WebNavTextSizeDp", dp);
        }

        public Builder setLogBtnText(String text) {
            return put("LogBtnText", text);
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            return put("LogBtnBackgroundDrawable", drawable);
        }

        public Builder setLogBtnOffsetY(int dp) {
            return put("LogBtnOffsetY", dp);
        }

        public Builder setNumberColor(int color) {
            return put("NumberColor", color);
        }

        public Builder setProtocolShakePath(String path) {
            return put("ProtocolShakePath", path);
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return put("VendorPrivacyPrefix", prefix);
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return put("VendorPrivacySuffix", suffix);
        }

        public Builder setPageBackgroundPath(String path) {
            return put("PageBackgroundPath", path);
        }

        public Builder setLogoImgPath(String path) {
            return put("LogoImgPath", path);
        }

        public Builder setScreenOrientation(int orientation) {
            return put("ScreenOrientation", orientation);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(mValues);
        }
    }
}
