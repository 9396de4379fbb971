/*
 * Empty implementation of DeviceConnectModel; it needs no methods because the interface declares
 * none.
 */
package com.rensavio.feature_springbed.model;

public class DeviceConnectResponcity implements DeviceConnectModel {
}
