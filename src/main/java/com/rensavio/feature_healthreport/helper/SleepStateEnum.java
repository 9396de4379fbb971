/*
 * Maps integer sleep-state codes to enum constants, and each constant supplies its own ARGB
 * display colour by overriding getColor. getSleepStateByValue turns a raw code back into a
 * constant by scanning values() in declaration order. Declaration order differs from code order,
 * so ordinal() cannot stand in for getValue().
 */
package com.rensavio.feature_healthreport.helper;

import android.graphics.Color;

public enum SleepStateEnum {
    SLEEP_OFF_BED(5) {
        @Override
        public int getColor() {
            // An alpha of 00 makes this colour fully transparent, so off-bed segments are drawn
            // invisibly.
            return Color.parseColor("#00000000");
        }
    },

    SLEEP_FAST_EYE_MOVE(3) {
        @Override
        public int getColor() {
            return Color.parseColor("#FF54ADD5");
        }
    },

    SLEEP_WAKE(4) {
        @Override
        public int getColor() {
            return Color.parseColor("#FFFBC0DF");
        }
    },

    SLEEP_LIGHT_SLEEP(2) {
        @Override
        public int getColor() {
            return Color.parseColor("#FF8071D9");
        }
    },

    SLEEP_DEEP(1) {
        @Override
        public int getColor() {
            return Color.parseColor("#FF9275BF");
        }
    }
    ;


    private int mValue;

    private SleepStateEnum(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public abstract int getColor();

    /**
     * Returns null for any code other than 1 to 5, so callers must null-check the result; for
     * example, 3 returns SLEEP_FAST_EYE_MOVE.
     */
    public static SleepStateEnum getSleepStateByValue(int value){
        SleepStateEnum[] list = SleepStateEnum.values();
        for(SleepStateEnum sse:list){
            if(sse.getValue() == value){
                return sse;
            }
        }
        return null;
    }
}
