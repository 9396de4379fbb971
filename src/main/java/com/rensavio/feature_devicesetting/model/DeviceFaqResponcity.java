/*
 * Implements DeviceFaqModel with an empty body, adding no state or behaviour.
 */
package com.rensavio.feature_devicesetting.model;

public class DeviceFaqResponcity implements DeviceFaqModel {
}
