/*
 * Model contract for binding, registration by pid, SSID refresh, network configuration, release,
 * and reading the device id.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_mvp.model.Model;

public interface AddBleDeviceModel extends Model {
    void bindDevice(int pid, String code, String bedType);

    void tryRegDevice(int pid);

    void release();

    void refreshSsidList();

    void configNetWork(String ap, String pwd);

    long getDid();
}
