/*
 * Holds one day's sleep-stage minutes for a stacked bar chart, with the bar geometry and hit area
 * for taps. The chart calls setMaxMinute with the largest daily total to turn minutes into
 * fractions of the tallest bar. It then calls the three histogram setters; once all three are set,
 * the shared click rectangle is computed from their positions. getClickDay and getClickX read that
 * rectangle to map a touch back to the day and to center a marker.
 */
package com.rensavio.feature_healthreport.bean;

import com.rensavio.lib_util.LogUtil;

public class DaySleepData {
    /**
     * Position, height and color of one stage's segment in the bar, in the same coordinate space
     * as the touch points given to getClickDay.
     */
    public static class HistogramBean {
        private float xStart;
        private float yStart;
        private float totalHeight;
        private int color;

        public HistogramBean(float xStart, float yStart, float totalHeight, int color) {
            this.xStart = xStart;
            this.yStart = yStart;
            this.totalHeight = totalHeight;
            this.color = color;
            LogUtil.d("HistogramBean", "yStart:" + yStart);
        }

        public float getxStart() {
            return xStart;
        }

        public float getyStart() {
            return yStart;
        }

        public float getTotalHeight() {
            return totalHeight;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Fractions of the day's stage minutes over the chart maximum; they stay 0 until setMaxMinute
     * is called.
     */
    private float fastEveMovePercent;
    private float lightSleepPercent;
    private float deepSleepPercent;

    private int day;
    private int deepSleepMinute;
    private int lightSleepMinute;
    private int fastEyeMoveMinute;

    private HistogramBean deepSleepHistogram;
    private HistogramBean lightSleepHistogram;
    private HistogramBean fastMoveHistogramBean;


    /**
     * Tap area for this day's bar; all four values stay 0 until every histogram has been set.
     */
    private float mClickRectLeft;
    private float mClickRectTop;
    private float mClickRectRight;
    private float mClickRectBottom;

    public DaySleepData(int day, int deepSleepMinute, int lightSleepMinute, int fastEyeMoveMinute) {
        this.day = day;
        this.deepSleepMinute = deepSleepMinute;
        this.lightSleepMinute = lightSleepMinute;
        this.fastEyeMoveMinute = fastEyeMoveMinute;
    }

    public int getDay() {
        return day;
    }

    /**
     * Sum of the three stage minutes, the value a caller compares across days to find the maximum
     * for setMaxMinute.
     */
    public int getTotalMinute() {
        return deepSleepMinute + lightSleepMinute + fastEyeMoveMinute;
    }

    /**
     * 设置最大的分钟 用于计算百分比
     */
    public void setMaxMinute(int maxTotalMinute) {
        // Float division: with a maximum of 480, 120 deep minutes gives 0.25. A maximum of 0
        // yields NaN or Infinity rather than an exception.
        deepSleepPercent = deepSleepMinute * 1.0f / maxTotalMinute;
        lightSleepPercent = lightSleepMinute * 1.0f / maxTotalMinute;
        fastEveMovePercent = fastEyeMoveMinute * 1.0f / maxTotalMinute;
    }

    /**
     * Horizontal middle of the tap area, e.g. left 40 and right 60 give 50.
     */
    public float getClickX() {
        return (mClickRectLeft + mClickRectRight) / 2;
    }

    public HistogramBean getDeepSleepHistogram() {
        return deepSleepHistogram;
    }

    public HistogramBean getLightSleepHistogram() {
        return lightSleepHistogram;
    }

    public HistogramBean getFastMoveHistogramBean() {
        return fastMoveHistogramBean;
    }

    public int getDeepSleepMinute() {
        return deepSleepMinute;
    }

    public int getLightSleepMinute() {
        return lightSleepMinute;
    }

    public int getFastEyeMoveMinute() {
        return fastEyeMoveMinute;
    }

    public float getDeepSleepPercent() {
        return deepSleepPercent;
    }

    public float getLightSleepPercent() {
        return lightSleepPercent;
    }

    public float getFastEveMovePercent() {
        return fastEveMovePercent;
    }

    /**
     * The click rectangle is built only by whichever of the three setters runs last, in any order,
     * and that call's width is the one used.
     */
    public void setDeepSleepHistogram(float xStart, float yStart, float totalHeight, int color, float clickRectMaxWidth) {
        deepSleepHistogram = new HistogramBean(xStart, yStart, totalHeight, color);
        if (lightSleepHistogram != null && fastMoveHistogramBean != null) {
            initClickRect(clickRectMaxWidth);
        }
    }

    public void setLightSleepHistogram(float xStart, float yStart, float totalHeight, int color, float clickRectMaxWidth) {
        lightSleepHistogram = new HistogramBean(xStart, yStart, totalHeight, color);

        if (deepSleepHistogram != null && fastMoveHistogramBean != null) {
            initClickRect(clickRectMaxWidth);
        }
    }

    public void setFastMoveHistogram(float xStart, float yStart, float totalHeight, int color, float clickRectMaxWidth) {
        fastMoveHistogramBean = new HistogramBean(xStart, yStart, totalHeight, color);

        if (lightSleepHistogram != null && deepSleepHistogram != null) {
            initClickRect(clickRectMaxWidth);
        }
    }

    /**
     * @return 返回-1 则未点击到柱状图
     */
    public int getClickDay(float x, float y) {
        LogUtil.d("HistogramBean", "mClickRectTop:" + mClickRectTop + " mClickRectBottom:" + mClickRectBottom);
        // Bounds are inclusive; before the rectangle is built every edge is 0, so only the point
        // (0,0) matches.
        if (x >= mClickRectLeft && x <= mClickRectRight && y >= mClickRectTop && y <= mClickRectBottom) {
            return day;
        } else {
            return -1;
        }
    }

    /**
     * The rectangle spans from the REM segment's top to the deep segment's start plus all three
     * heights, e.g. deep yStart 100 with heights 40, 30 and 20 gives a bottom of 190; the left
     * edge is the deep segment's xStart.
     */
    private void initClickRect(float clickRectMaxWidth) {
        mClickRectBottom = deepSleepHistogram.yStart + deepSleepHistogram.totalHeight + lightSleepHistogram.totalHeight + fastMoveHistogramBean.totalHeight;
        mClickRectLeft = deepSleepHistogram.xStart;
        mClickRectTop = fastMoveHistogramBean.yStart;

        LogUtil.d("HistogramBean", "fastMoveHistogramBean.yStart:" + fastMoveHistogramBean.yStart
                + "  fastMoveHistogramBean.totalHeight:" + fastMoveHistogramBean.totalHeight
        );
        mClickRectRight = mClickRectLeft + clickRectMaxWidth;
    }
}
