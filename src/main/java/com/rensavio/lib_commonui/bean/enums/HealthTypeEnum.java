/*
 * Defines four monitored measures, each with an integer code, and gives each one its texts, unit
 * format, rating thresholds, chart type and chart maximum. Each measure also supplies a check of
 * whether a report holds its data. Each constant overrides the abstract methods declared at the
 * end of the enum. Callers get a constant, for example through getHealthByType with a stored code,
 * and then call its methods. Every text is looked up from Android string resources through the
 * context that ContextUtil.getContext() returns, at each call, and no text is cached in the
 * constants. The BaseReportBean passed to checkValid is the only input these methods take besides
 * plain numbers.
 */
package com.rensavio.lib_commonui.bean.enums;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_util.ContextUtil;

/**
 * @describe 监测类
 **/
public enum HealthTypeEnum {
    /**
     * Heart rate, code 1: unit text from aid_unit_bmp, three rating levels, graph type 1 for a day
     * and 2 otherwise, chart maximum 120.
     */
    HEART_RATE(1) {
        @Override
        public String getUnitString(int num) {
            // getString with a format argument fills the resource's placeholder with num, e.g. num
            // 72 gives the aid_unit_bmp text with 72 inserted.
            return ContextUtil.getContext().getString(R.string.aid_unit_bmp, num);
        }

        @Override
        public String getTitleName() {
            return ContextUtil.getContext().getString(R.string.aid_heart_rate);
        }

        @Override
        public String getTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_heart_rate_title_tip);
        }

        @Override
        public String getStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_heart_rate_state_tip);
        }

        @Override
        public String calState(int avg) {
            // Bounds are tested from the top down: 101 is high, 100 and 40 are both pass, 39 is
            // low. There is no lower bound, so 0 and negative averages also rate as low.
            if (avg > 100) {
                return ContextUtil.getContext().getString(R.string.aid_state_high);
            } else if (avg >= 40) {
                return ContextUtil.getContext().getString(R.string.aid_state_pass);
            } else {
                return ContextUtil.getContext().getString(R.string.aid_state_low);
            }
        }

        @Override
        public String getReferenceTip() {
            return ContextUtil.getContext().getString(R.string.aid_heart_rate_reference_tip);
        }

        @Override
        public String getMonthTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_heart_rate_title_tip_month);
        }

        @Override
        public String getMonthStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_heart_rate_state_tip_month);
        }

        @Override
        public boolean checkValid(BaseReportBean reportBean) {
            // Either the hourly data or the section array is enough. Only null is tested, so a
            // report with an empty section array still counts as valid.
            return reportBean.getHeart_beat() != null || reportBean.getHeartBeatSection() != null;
        }

        @Override
        public int getGraphType(boolean isDay) {
            // The chart type depends only on the flag: a day view gets 1 and any other view gets
            // 2.
            if (isDay) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getMaxValue() {
            // A fixed value that does not depend on the report's data.
            return 120;
        }
    },
    /**
     * Breathing, code 2: it uses the same unit resource as heart rate and has three rating levels.
     * Its graph type follows the same day/other split, and its chart maximum is 40.
     */
    BREATHE(2) {
        @Override
        public String getUnitString(int num) {
            return ContextUtil.getContext().getString(R.string.aid_unit_bmp, num);
        }

        @Override
        public String getTitleName() {
            return ContextUtil.getContext().getString(R.string.aid_breathe);
        }

        @Override
        public String getTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_breathe_title_tip);
        }

        @Override
        public String getStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_breathe_state_tip);
        }

        @Override
        public String calState(int avg) {
            // Tested from the top down: avg 26 is high, 25 and 10 are pass, 9 and below are low.
            if (avg > 25) {
                return ContextUtil.getContext().getString(R.string.aid_state_high);
            } else if (avg >= 10) {
                return ContextUtil.getContext().getString(R.string.aid_state_pass);
            } else {
                return ContextUtil.getContext().getString(R.string.aid_state_low);
            }
        }

        @Override
        public String getReferenceTip() {
            return ContextUtil.getContext().getString(R.string.aid_breahe_reference_tip);
        }

        @Override
        public String getMonthTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_breathe_title_tip_month);
        }

        @Override
        public String getMonthStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_breathe_state_tip_month);
        }

        @Override
        public boolean checkValid(BaseReportBean reportBean) {
            // Valid when either hourly breath data or breath sections are present (not null).
            return reportBean.getBreath() != null || reportBean.getBreathSection() != null;
        }

        @Override
        public int getGraphType(boolean isDay) {
            if (isDay) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getMaxValue() {
            return 40;
        }
    },

    /**
     * Snoring, code 3: it uses the times unit and has four rating levels. It always uses graph
     * type 2 with maximum 30, and its reference tip is empty.
     */
    SNORE(3) {
        @Override
        public String getUnitString(int num) {
            return ContextUtil.getContext().getString(R.string.aid_unit_times, num);
        }

        @Override
        public String getTitleName() {
            return ContextUtil.getContext().getString(R.string.aid_snore);
        }

        @Override
        public String getTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_snore_title_tip);
        }

        @Override
        public String getStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_snore_state_tip);
        }

        @Override
        public String calState(int avg) {
            // Thresholds descend: above 2000 is very bad, 1000 to 2000 is badly, 200 to 999 is
            // middle, and below 200 is mild. For example, 1500 gives badly and 200 gives middle.
            if (avg > 2000) {
                return ContextUtil.getContext().getString(R.string.aid_state_very_bad);
            } else if (avg >= 1000) {
                return ContextUtil.getContext().getString(R.string.aid_state_badly);
            } else if (avg >= 200) {
                return ContextUtil.getContext().getString(R.string.aid_state_middle);
            } else {
                return ContextUtil.getContext().getString(R.string.aid_state_mild);
            }
        }

        @Override
        public String getMonthTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_snore_tip_month);
        }

        @Override
        public String getMonthStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_snore_state_tip_month);
        }

        @Override
        public boolean checkValid(BaseReportBean reportBean) {
            // Only the section array is checked, because snoring has no hourly form in
            // BaseReportBean.
            return reportBean.getSnore_count() != null;
        }

        @Override
        public int getGraphType(boolean isDay) {
            // isDay is ignored, so day and longer views share graph type 2.
            return 2;
        }

        @Override
        public int getMaxValue() {
            return 30;
        }

        @Override
        public String getReferenceTip() {
            // Returns an empty string instead of a resource text, so callers get no reference line
            // for this measure.
            return "";
        }
    },

    /**
     * Body movement, code 4: it uses the times unit and has five rating levels. It always uses
     * graph type 2 with maximum 12, and its reference tip is empty.
     */
    BODY_MOVE(4) {
        @Override
        public String getUnitString(int num) {
            return ContextUtil.getContext().getString(R.string.aid_unit_times, num);
        }

        @Override
        public String getTitleName() {
            return ContextUtil.getContext().getString(R.string.aid_body_move);
        }

        @Override
        public String getTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_body_move_title_tip);
        }

        @Override
        public String getStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_body_move_state_tip);
        }

        @Override
        public String calState(int avg) {
            // Tested from the top down: above 70 is too much, 40 to 70 is much, 20 to 39 is pass,
            // 5 to 19 is sometime, and below 5 is lowest. For example, 30 gives pass and 5 gives
            // sometime.
            if (avg > 70) {
                return ContextUtil.getContext().getString(R.string.aid_state_too_much);
            } else if (avg >= 40) {
                return ContextUtil.getContext().getString(R.string.aid_state_much);
            } else if (avg >= 20) {
                return ContextUtil.getContext().getString(R.string.aid_state_pass);
            } else if (avg >= 5) {
                return ContextUtil.getContext().getString(R.string.aid_state_sometime);
            } else {
                return ContextUtil.getContext().getString(R.string.aid_state_lowest);

            }
        }

        @Override
        public String getMonthTitleTip() {
            return ContextUtil.getContext().getString(R.string.aid_body_mopve_tip_month);
        }

        @Override
        public String getMonthStateTip() {
            return ContextUtil.getContext().getString(R.string.aid_body_move_state_tip_month);
        }

        @Override
        public boolean checkValid(BaseReportBean reportBean) {
            // Valid only when the body movement section array is not null.
            return reportBean.getBody_move() != null;
        }

        @Override
        public int getGraphType(boolean isDay) {
            // isDay is ignored, as it is for snoring.
            return 2;
        }

        @Override
        public int getMaxValue() {
            return 12;
        }

        @Override
        public String getReferenceTip() {
            return "";
        }
    };

    /**
     * Code passed in by each constant: 1 heart rate, 2 breathing, 3 snoring, 4 body movement. Both
     * static lookups match against it.
     */
    private int mType;

    HealthTypeEnum(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Linear search over values(). Any code other than 1 to 4 returns null, so callers must check
     * the result before calling a method on it.
     */
    public static HealthTypeEnum getHealthByType(int type) {
        for (HealthTypeEnum healthType : HealthTypeEnum.values()) {
            if (healthType.getType() == type) {
                return healthType;
            }
        }
        return null;
    }

    /**
     * Same search as getHealthByType, but it returns the formatted unit directly. An unknown code
     * gives an empty string instead of null. For example, type 3 with num 5 gives the
     * aid_unit_times text filled with 5.
     */
    public static String getHealthUnitByType(int type, int num) {
        for (HealthTypeEnum healthType : HealthTypeEnum.values()) {
            if (healthType.getType() == type) {
                return healthType.getUnitString(num);
            }
        }
        return "";
    }

    public abstract String getUnitString(int num);

    public abstract String getTitleName();

    public abstract String getTitleTip();

    public abstract String getStateTip();

    /**
     * avg is the value to rate. Each constant compares it against its own fixed bounds and returns
     * a state label.
     */
    public abstract String calState(int avg);

    public abstract String getMonthTitleTip();

    public abstract String getMonthStateTip();

    /**
     * Every implementation calls a getter on reportBean, so a null argument throws
     * NullPointerException.
     */
    public abstract boolean checkValid(BaseReportBean reportBean);

    public abstract String getReferenceTip();

    public abstract int getGraphType(boolean isDay);

    public abstract int getMaxValue();
}
