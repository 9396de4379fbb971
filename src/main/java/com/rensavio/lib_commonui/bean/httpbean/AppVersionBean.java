/*
 * Holds the latest app version details: version name and numeric code, the lowest allowed version,
 * store and download URLs, release notes, an update type and an app version string. The class has
 * only getters and no constructor arguments, so the fields keep Java defaults unless something
 * fills them reflectively.
 */
package com.rensavio.lib_commonui.bean.httpbean;

/**
 * @describe 最新APP版本号
 **/

public class AppVersionBean {
    private String versionName;
    /**
     * The numeric code is a long, while allowLowestVersion and appVersion are strings.
     */
    private long versionCode;
    private String allowLowestVersion;
    private String appStoreUrl;
    private String downloadUrl;
    private String versionDescription;
    private int updateType;
    private String appVersion;

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getAllowLowestVersion() {
        return allowLowestVersion;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
