/*
 * Maps a numeric health score to one of four bands, each with a localized text, an ARGB color, a
 * circle drawable resource and an animator type code from 0 to 3. Each constant stores its
 * inclusive minimum score, and the static helpers resolve the band through getHealthTypeByScore.
 * When a negative score matches no band, the helpers return a fallback: empty text, drawable -1 or
 * animator 0. Text lookups go through ContextUtil's context.
 */
package com.rensavio.lib_commonui.bean.enums;

import android.graphics.Color;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.ContextUtil;

/**
 * HealthScoreEnum:健康评分分析枚举类
 *
 */
public enum HealthScoreEnum {

    /**
     * Constants run from the highest minimum to the lowest, which is the order
     * getHealthTypeByScore tests them in.
     */
    SCORE_VERYGOOD(86) {
        @Override
        public int animatorType() {
            return 0;
        }

        @Override
        public String getText() {
            return ContextUtil.getContext().getString(R.string.aid_health_very_good);
        }

        @Override
        public int getColor() {
            // parseColor reads #AARRGGBB, so the leading FF makes the color fully opaque.
            return Color.parseColor("#FFC8AB80");
        }

        @Override
        public int getCircleDrawable(){
            return R.drawable.shape_circle_normal;
        }
    },
    SCORE_GOOD(78) {
        @Override
        public String getText() {
            return ContextUtil.getContext().getString(R.string.aid_health_good);
        }

        @Override
        public int animatorType() {
            return 1;
        }

        @Override
        public int getColor() {
            return Color.parseColor("#FF58BFAE");
        }

        @Override
        public int getCircleDrawable(){
            return R.drawable.shape_circle_view_green;
        }
    },
    SCORE_NORMAL(70) {
        @Override
        public String getText() {
            return ContextUtil.getContext().getString(R.string.aid_health_normal);
        }

        @Override
        public int animatorType() {
            return 2;
        }

        @Override
        public int getColor() {
            return Color.parseColor("#FF9D9BFF");
        }

        @Override
        public int getCircleDrawable() {
            return R.drawable.shape_circle_golden;
        }
    },
    SCORE_BAD(0) {
        @Override
        public String getText() {
            return ContextUtil.getContext().getString(R.string.aid_health_bad);
        }

        @Override
        public int animatorType() {
            return 3;
        }


        @Override
        public int getColor() {
            return Color.parseColor("#FFC8AB80");
        }

        @Override
        public int getCircleDrawable() {
            return R.drawable.shape_circle_bad;
        }
    };

    /**
     * Inclusive lower bound of the band; the upper bound is the next higher constant's minimum.
     */
    private final int mMinValue;

    HealthScoreEnum(int value) {
        this.mMinValue = value;
    }

    public static String getEvaluteText(int score) {
        HealthScoreEnum healthType = getHealthTypeByScore(score);
        return healthType != null ? healthType.getText() : "";
    }

    /**
     * The first threshold met wins: 90 gives SCORE_VERYGOOD, 80 fails 86 but passes 78 for
     * SCORE_GOOD, 70 gives SCORE_NORMAL, 0–69 gives SCORE_BAD, and a negative score gives null.
     */
    public static HealthScoreEnum getHealthTypeByScore(int score) {
        if (score >= SCORE_VERYGOOD.mMinValue) {
            return SCORE_VERYGOOD;
        } else if (score >= SCORE_GOOD.mMinValue) {
            return SCORE_GOOD;
        } else if (score >= SCORE_NORMAL.mMinValue) {
            return SCORE_NORMAL;
        } else if (score >= SCORE_BAD.mMinValue) {
            return SCORE_BAD;
        }
        return null;
    }

    public static int getCircleDrawableByScore(int score) {
        HealthScoreEnum healthType = getHealthTypeByScore(score);
        return healthType == null ? -1 : healthType.getCircleDrawable();
    }

    /**
     * A negative score yields 0, which is the same code SCORE_VERYGOOD returns.
     */
    public static int getAnimatorTypeByScore(int score) {
        HealthScoreEnum healthType = getHealthTypeByScore(score);
        return healthType == null ? 0 : healthType.animatorType();
    }

    /**
     * 返回结果的评分字符串
     */
    public abstract String getText();

    /**
     * 返回结果的评分颜色
     */
    public abstract int getColor();

    /**
     * 返回结果的评分图标
     */
    public abstract int  getCircleDrawable();

    /**
     * Codes run from 0 for the best band to 3 for the worst.
     */
    public abstract int animatorType();

}
