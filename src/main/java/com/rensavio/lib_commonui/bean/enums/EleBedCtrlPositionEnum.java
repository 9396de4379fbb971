/*
 * Bed sections that can be positioned, each with a numeric type id, a maximum value and a command
 * string. The instance methods convert between raw values and fractions of the maximum. The static
 * helpers look up a section by type id or command string, and when nothing matches they return a
 * sentinel: -1, 60 or an empty string.
 */
package com.rensavio.lib_commonui.bean.enums;

import android.text.TextUtils;

public enum EleBedCtrlPositionEnum {
    /**
     * Arguments are type id, maximum value and command string, so the clamped range in getPercent
     * is 0–60 for head, 0–8 for waist and 0–40 for foot.
     */
    BED_POSITIOIN_HEAD(1, 60, "HeadAngle"),//头部
    BED_POSITION_WRIST(2, 8, "WaistAngle"),//腰部
    BED_POSITION_FOOT(3, 40, "LegAngle");//腿部

    private final int mType;
    private final int maxValue;
    private final String controlStr;

    EleBedCtrlPositionEnum(int type, int max, String command) {
        this.mType = type;
        this.maxValue = max;
        this.controlStr = command;
    }

    /**
     * Truncates toward zero without clamping; for example, head at 0.5 gives 30, and waist at 0.99
     * gives (int)7.92 = 7.
     */
    public int getValue(float precent){
        return (int) (precent * maxValue);
    }


    /**
     * Clamps the value into 0..maxValue first, so the result stays in 0–1; for example, a foot
     * value of 50 becomes 40 and gives 1.0, while 10 gives 0.25.
     */
    public float getPercent(int value) {
        if (value >maxValue){
            value = maxValue;
        }
        if (value <0){
            value = 0;
        }

        return (float)(value) * 1.0f / maxValue;
    }

    public int getMaxValue(){
        return maxValue;
    }

    public static int getControlPosition(String command) {
        for (EleBedCtrlPositionEnum eleBedCtrlPositionEnum : EleBedCtrlPositionEnum.values()) {
            if (TextUtils.equals(command, eleBedCtrlPositionEnum.controlStr)) {
                return eleBedCtrlPositionEnum.mType;
            }
        }

        return -1;
    }


    /**
     * An unknown type id falls back to 60, the head maximum.
     */
    public static int getPositionMaxValue(int mType){
        for (EleBedCtrlPositionEnum eleBedCtrlPositionEnum : EleBedCtrlPositionEnum.values()) {
            if (mType == eleBedCtrlPositionEnum.mType) {
                return eleBedCtrlPositionEnum.maxValue;
            }
        }
        return 60;
    }

    /**
     * @param command
     * @param value
     * @return = value/max;
     */
    public static float getControlPercent(String command, Integer value) {
        // A null value becomes -1, which gives a small negative ratio such as -1/60. Unlike
        // getPercent, nothing is clamped here, so a head value of 90 yields 1.5.
        value = (null != value) ? value : -1;

        for (EleBedCtrlPositionEnum eleBedCtrlPositionEnum : EleBedCtrlPositionEnum.values()) {
            if (TextUtils.equals(command, eleBedCtrlPositionEnum.controlStr)) {
                return value * 1.0f / eleBedCtrlPositionEnum.maxValue;
            }
        }

        return -1;
    }

    /**
     * @param mType
     * @param value
     * @return = value/max;
     */
    public static float getControlPercentByType(int mType, Integer value) {
        value = (null != value) ? value : -1;

        for (EleBedCtrlPositionEnum eleBedCtrlPositionEnum : EleBedCtrlPositionEnum.values()) {
            if (mType == eleBedCtrlPositionEnum.mType) {
                return value * 1.0f / eleBedCtrlPositionEnum.maxValue;
            }
        }

        return -1;
    }

    /**
     * @param mType
     * @param ratio
     * @return = ratio*max;
     */
    public static int getControlValue(int mType, float ratio) {
        // The ratio is not clamped, and an unknown type id returns -1.
        for (EleBedCtrlPositionEnum eleBedCtrlPositionEnum : EleBedCtrlPositionEnum.values()) {
            if (mType == eleBedCtrlPositionEnum.mType) {
                return (int)(ratio * eleBedCtrlPositionEnum.maxValue);
            }
        }

        return -1;
    }

    public static String getCommand(int mType) {
        for (EleBedCtrlPositionEnum eleBedCtrlPositionEnum : EleBedCtrlPositionEnum.values()) {
            if (mType == eleBedCtrlPositionEnum.mType) {
                return eleBedCtrlPositionEnum.controlStr;
            }
        }

        return "";
    }

}
