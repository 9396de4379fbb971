/*
 * Carries a list of AidDeviceBean together with uid and gid values, all exposed through read-only
 * getters.
 */
package com.rensavio.feature_devicemanager.bean;

import com.rensavio.lib_storage.dao.AidDeviceBean;

import java.util.List;

public class DeviceListResult {
    private List<AidDeviceBean> hpDeviceDtoList;
    private int uid;
    private int gid;

    public List<AidDeviceBean> getHpDeviceDtoList() {
        return hpDeviceDtoList;
    }

    public int getGid() {
        return gid;
    }

    public int getUid() {
        return uid;
    }
}
