/*
 * Empty implementation of PumpConnectModel; nothing is required because the interface declares no
 * methods.
 */
package com.rensavio.feature_springbed.model;

public class PumpConnectResponcity implements PumpConnectModel {
}
