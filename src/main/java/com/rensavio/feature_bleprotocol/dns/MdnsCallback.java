/*
 * Receives each full list of devices found by mDNS discovery.
 */
package com.rensavio.feature_bleprotocol.dns;

import com.rensavio.feature_bleprotocol.bean.rest.RestDeviceBean;

import java.util.List;

public interface MdnsCallback {
    void onDeviceFind(List<RestDeviceBean> bean);
}
