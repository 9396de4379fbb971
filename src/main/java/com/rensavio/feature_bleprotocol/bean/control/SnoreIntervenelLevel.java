/*
 * Snore intervention levels as integer codes: 0 for NOT_KNOWN and 1 to 3 for low, middle and high
 * frequency.
 */
package com.rensavio.feature_bleprotocol.bean.control;

/**
 * 打呼噜干预
 */
public enum SnoreIntervenelLevel{
    NOT_KNOWN(0),
    FREQUENCY_LOW(1),
    FREQUENCY_MIDDLE(2),
    FREQUENCY_HIGH(3);


    private final int value;

    private SnoreIntervenelLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
