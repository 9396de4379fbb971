/*
 * Health metrics, each with its own int code, a rule that grades a value into
 * Constants.HealthQuality, a localized label and a comparison of a new reading against an old one.
 * The codes do not follow declaration order: sleep time 0, breathing 1, snore 2, body movement 3,
 * heart rate 4. compareData returns 0 for equal readings, 1 or 2 when the new reading is lower,
 * and 3 or 4 when it is higher. Breathing, heart rate and body movement use the HealthQuality
 * values to choose between each pair, while sleep time and snore look only at direction.
 */
package com.rensavio.lib_commonui.bean.enums;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;

public enum HealthDataEnum {

    //睡眠时长 > 7小时为优质睡眠，>6小时但是<7小时为正常睡眠，其余地方均为不良睡眠
    SLEEP_TIME(0) {
        @Override
        public Constants.HealthQuality getQuality(float value) {
            if (value > 7) {
                return Constants.HealthQuality.QUALITY_GOOD;
            } else if (value > 6 && value < 7) {
                return Constants.HealthQuality.QUALITY_NORMAL;
            } else {
                return Constants.HealthQuality.QUALITY_BAD;
            }
        }

        // Looks up the label through ContextUtil's context, so that context must be set before any
        // label is read.
        @Override
        public String getString() {
            return ContextUtil.getContext().getString(R.string.aid_sleep_time);
        }

        // Compares only direction and ignores quality: old 7.5 to new 6 returns 1, and old 6 to
        // new 7.5 returns 4.
        @Override
        public int compareData(float dateNew, float dateOld) {
            if (dateOld > dateNew) {//旧数据比新数据大时返回1,小时返回4
                return 1;
            } else if (dateOld < dateNew) {
                return 4;
            }
            return 0;
        }
    },
    //呼吸次数 10-25次
    BREATHE_TIME(1) {
        // Has only two outcomes: a value outside 10–25 is normal, and a value inside it, bounds
        // included, is good; bad is never returned.
        @Override
        public Constants.HealthQuality getQuality(float value) {
            //只区分正常和非正常
            if (value < 10 || value > 25) {
                return Constants.HealthQuality.QUALITY_NORMAL;
            } else {
                return Constants.HealthQuality.QUALITY_GOOD;
            }
        }

        @Override
        public String getString() {
            return ContextUtil.getContext().getString(R.string.aid_breathe);
        }

        // A drop returns 2 when the quality value rises and 1 otherwise, and a rise returns 3 when
        // the quality value falls and 4 otherwise. For example, old 12 to new 30 moves from good
        // to normal, which gives 3 if QUALITY_GOOD's value exceeds QUALITY_NORMAL's and 4
        // otherwise.
        @Override
        public int compareData(float dateNew, float dateOld) {
            //任一数据为负时不作比较
            if (dateNew < 0 || dateOld < 0) {
                return 0;
            }
            Constants.HealthQuality qualityNew = getQuality(dateNew);
            Constants.HealthQuality qualityOld = getQuality(dateOld);
            if (dateOld > dateNew && qualityOld.getValue() > qualityNew.getValue()) {
                return 1;
            } else if (dateOld < dateNew && qualityOld.getValue() > qualityNew.getValue()) {
                return 3;
            } else if (dateOld < dateNew && qualityOld.getValue() < qualityNew.getValue()) {
                return 4;
            } else if (dateOld > dateNew && qualityOld.getValue() < qualityNew.getValue()) {
                return 2;
            } else {
                // Reached only when the two grades or the two readings are equal; equal readings
                // always share a grade, so they fall through to 0.
                if (qualityOld.getValue() == qualityNew.getValue()) {
                    if (dateOld > dateNew) {
                        return 1;
                    } else if (dateOld < dateNew) {
                        return 4;
                    }
                }
            }
            return 0;
        }
    },
    //心跳
    HEART_RATE(4) {
        // Follows the breathing rule with 40–100 as the good band; values outside it are normal,
        // never bad.
        @Override
        public Constants.HealthQuality getQuality(float value) {
            //区间[40,100]之间的为正常,不是的话就是不正常的
            if (value < 40 || value > 100) {
                return Constants.HealthQuality.QUALITY_NORMAL;
            }
            return Constants.HealthQuality.QUALITY_GOOD;
        }

        @Override
        public String getString() {
            return ContextUtil.getContext().getString(R.string.aid_heart_rate);
        }

        // Uses the same decision table as breathing; for example, old 60 to new 50 stays good, so
        // the equal-quality branch returns 1.
        @Override
        public int compareData(float dateNew, float dateOld) {
            Constants.HealthQuality qualityNew = getQuality(dateNew);
            Constants.HealthQuality qualityOld = getQuality(dateOld);
            if (dateOld > dateNew && qualityOld.getValue() > qualityNew.getValue()) {
                return 1;
            } else if (dateOld < dateNew && qualityOld.getValue() > qualityNew.getValue()) {
                return 3;
            } else if (dateOld < dateNew && qualityOld.getValue() < qualityNew.getValue()) {
                return 4;
            } else if (dateOld > dateNew && qualityOld.getValue() < qualityNew.getValue()) {
                return 2;
            } else {
                if (qualityOld.getValue() == qualityNew.getValue()) {
                    if (dateOld > dateNew) {
                        return 1;
                    } else if (dateOld < dateNew) {
                        return 4;
                    }
                }
            }
            return 0;
        }
    },
    //体动次数
    BODY_MOVE(3) {
        // Has three bands: under 5 or over 70 is bad, 20–40 inclusive is good, and anything else,
        // such as 10 or 50, is normal.
        @Override
        public Constants.HealthQuality getQuality(float value) {
            //20~40为好
            if (value < 5 || value > 70) {
                return Constants.HealthQuality.QUALITY_BAD;
            }
            if (value >= 20 && value <= 40) {
                return Constants.HealthQuality.QUALITY_GOOD;
            }
            return Constants.HealthQuality.QUALITY_NORMAL;
        }

        @Override
        public String getString() {
            return ContextUtil.getContext().getString(R.string.aid_body_move);
        }

        // Uses the same decision table as breathing; for example, old 30 to new 80 drops from good
        // to bad and returns 3 if QUALITY_GOOD's value exceeds QUALITY_BAD's, and 4 otherwise.
        @Override
        public int compareData(float dateNew, float dateOld) {
            Constants.HealthQuality qualityNew = getQuality(dateNew);
            Constants.HealthQuality qualityOld = getQuality(dateOld);
            if (dateOld > dateNew && qualityOld.getValue() > qualityNew.getValue()) {
                return 1;
            } else if (dateOld < dateNew && qualityOld.getValue() > qualityNew.getValue()) {
                return 3;
            } else if (dateOld < dateNew && qualityOld.getValue() < qualityNew.getValue()) {
                return 4;
            } else if (dateOld > dateNew && qualityOld.getValue() < qualityNew.getValue()) {
                return 2;
            } else {
                if (qualityOld.getValue() == qualityNew.getValue()) {
                    if (dateOld > dateNew) {
                        return 1;
                    } else if (dateOld < dateNew) {
                        return 4;
                    }
                }
            }
            return 0;
        }
    },
    //鼾声
    SNORE(2) {
        // Thresholds are inclusive lower bounds checked from the top: 1000 and up is bad, 200 up
        // to 1000 is normal, and below 200 is good.
        @Override
        public Constants.HealthQuality getQuality(float value) {
            if (value >= 1000) {
                return Constants.HealthQuality.QUALITY_BAD;
            } else if (value >= 200) {
                return Constants.HealthQuality.QUALITY_NORMAL;
            } else {
                return Constants.HealthQuality.QUALITY_GOOD;
            }
        }

        @Override
        public String getString() {
            return ContextUtil.getContext().getString(R.string.aid_snore);
        }

        // Looks only at direction, like sleep time; the quality grade is not consulted.
        @Override
        public int compareData(float dateNew, float dateOld) {
            if (dateOld > dateNew) {
                return 1;
            } else if (dateOld < dateNew) {
                return 4;
            }
            return 0;
        }
    };


    /**
     * Holds the code passed to each constant, which is independent of ordinal().
     */
    private int mValue;

    HealthDataEnum(int value) {
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }

    public abstract Constants.HealthQuality getQuality(float value);

    public abstract String getString();

    /**
     * 比较两个数据的大小
     *
     * @param dateNew 新的数据
     * @param dateOld 旧的数据
     */
    public abstract int compareData(float dateNew, float dateOld);


}
