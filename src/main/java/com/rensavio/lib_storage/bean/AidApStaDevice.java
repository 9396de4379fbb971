/*
 * Holds an access-point and station device description and turns it into an AidLocalDeviceBean.
 * getLocalDevice is the only method with logic; the others are getters, and the class has no
 * setters or constructor that takes values.
 */
package com.rensavio.lib_storage.bean;

import android.text.TextUtils;

import com.rensavio.lib_storage.dao.AidLocalDeviceBean;

public class AidApStaDevice {

    private long did;
    private String deviceRangeId;
    private String deviceRange;
    private String apName;
    private String apId;
    private String apSsid;
    private String apIp;
    private String apPswd;
    private String homeWifiSsid;
    private String homeWifiIp;
    private String homeWifiPswd;
    private long cUid;
    private long dnasId;
    private long belongUid;

    /**
     * Builds a new AidLocalDeviceBean from these fields and adds devId, which the caller supplies
     * because it is not a field of this class.
     */
    public AidLocalDeviceBean getLocalDevice(long devId) {
        AidLocalDeviceBean localDeviceBean = new AidLocalDeviceBean();
        localDeviceBean.setDid(did);
        localDeviceBean.setPumpSsid(deviceRangeId);
        localDeviceBean.setDeviceRange(deviceRange);
        localDeviceBean.setPumpName(apName);
        localDeviceBean.setApId(apId);
        localDeviceBean.setPumpSsid(apSsid);
        localDeviceBean.setPumpIp(apIp);

        // The home Wi-Fi SSID, password and IP go to the HomeSsid, HomePsw and HomeIp fields of
        // the local bean.
        localDeviceBean.setHomeSsid(homeWifiSsid);
        localDeviceBean.setHomePsw(homeWifiPswd);
        localDeviceBean.setHomeIp(homeWifiIp);

        // cUid becomes the local bean's uid, while belongUid is copied into its own separate
        // field.
        localDeviceBean.setUid(cUid);
        localDeviceBean.setDnasId(dnasId);
        // bedSide is 0 only when deviceRange is exactly "L"; any other value, including null,
        // gives 1, so "R" also yields 1.
        localDeviceBean.setBedSide(!TextUtils.equals(deviceRange,"L")?1:0);
        localDeviceBean.setDevId(devId);
        localDeviceBean.setBelongUid(belongUid);
        return localDeviceBean;
    }

    public long getDid() {
        return did;
    }

    public String getDeviceRangeId() {
        return deviceRangeId;
    }

    public String getDeviceRange() {
        return deviceRange;
    }

    public String getApName() {
        return apName;
    }

    public String getApId() {
        return apId;
    }

    public String getApSsid() {
        return apSsid;
    }

    public String getApIp() {
        return apIp;
    }

    public String getApPswd() {
        return apPswd;
    }

    public String getHomeWifiSsid() {
        return homeWifiSsid;
    }

    public String getHomeWifiIp() {
        return homeWifiIp;
    }

    public String getHomeWifiPswd() {
        return homeWifiPswd;
    }

    public long getcUid() {
        return cUid;
    }

    public long getDnasId() {
        return dnasId;
    }
}
