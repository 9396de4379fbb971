/*
 * Maps the integer sleep-mode codes 0–7 to named positions, and initType maps a code back to its
 * constant.
 */
package com.rensavio.feature_bleprotocol.bean.control;

/**
 * Sleep mode
 * 0:平躺
 * 1:零重力
 * 2:阅读
 * 3:电影
 * 4:音乐
 * 5:自定义1
 * 6:自定义2
 * 7:自定义3
 */
public enum SleepModeEnum {
    LIE_FLAT(0),
    ZERO_PRESSURE(1),
    READ_MODE(2),
    MOVIE_MODE(3),
    MUSIC_MODE(4),
    CUSTOM1(5),
    CUSTOM2(6),
    CUSTOM3(7);

    private final int value;

    private SleepModeEnum(int value) {
        this.value = value;
    }

    /**
     * Scans values() linearly and returns null for any code outside 0–7, so callers must
     * null-check the result.
     */
    public static SleepModeEnum initType(int intValue) {
         for (SleepModeEnum type : values()) {
            if (type.getValue() == intValue) {
                return type;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

}
