/*
 * Empty implementation of BaseHealthDetailModel that holds no state and adds no methods.
 */
package com.rensavio.feature_healthreport.model;

public class BaseHealthDetailResponcity implements BaseHealthDetailModel {

    public BaseHealthDetailResponcity() {
    }
}
