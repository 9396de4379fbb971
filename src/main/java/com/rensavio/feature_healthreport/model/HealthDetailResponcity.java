/*
 * Stateless, empty implementation of HealthDetailModel with only a no-arg constructor.
 */
package com.rensavio.feature_healthreport.model;

public class HealthDetailResponcity implements HealthDetailModel {

    public HealthDetailResponcity() {
    }


}
