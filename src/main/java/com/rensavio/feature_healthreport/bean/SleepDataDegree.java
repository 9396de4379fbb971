/*
 * Immutable pair of a sleep state and a float degree, set once in the constructor and only read
 * afterwards.
 */
package com.rensavio.feature_healthreport.bean;

import com.rensavio.feature_healthreport.helper.SleepStateEnum;

public class SleepDataDegree {

    private SleepStateEnum sleepStateEnum;
    private float degree;

    public SleepDataDegree(SleepStateEnum sleepStateEnum, float degree) {
        this.sleepStateEnum = sleepStateEnum;
        this.degree = degree;
    }

    public SleepStateEnum getSleepStateEnum() {
        return sleepStateEnum;
    }

    public float getDegree() {
        return degree;
    }
}
