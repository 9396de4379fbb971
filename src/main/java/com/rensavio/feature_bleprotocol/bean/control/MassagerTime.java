/*
 * Massage durations, where each constant's value matches the minute count in its name and
 * NOT_KNOWN is 0.
 */
package com.rensavio.feature_bleprotocol.bean.control;

/**
 * 按摩时间
 */
public enum  MassagerTime{
    NOT_KNOWN(0),
    TEN_MINUTE(10),
    TWENTY_MINUTE(20),
    THIRTY_MINUTE(30);


    private final int value;

    private MassagerTime(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
