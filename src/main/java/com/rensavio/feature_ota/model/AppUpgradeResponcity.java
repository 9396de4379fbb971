/*
 * Empty implementation of AppUpgradeModel with no state or behaviour.
 */
package com.rensavio.feature_ota.model;

public class AppUpgradeResponcity implements AppUpgradeModel{

}
