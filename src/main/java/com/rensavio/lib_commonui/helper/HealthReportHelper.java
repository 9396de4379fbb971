/*
 * Maps a health score to a pair of rounded-rect drawable IDs, a solid and a translucent one, in
 * four bands: 86 and above, 78 to 85, 70 to 77, and below 70.
 */
package com.rensavio.lib_commonui.helper;

import com.rensavio.lib_commonui.R;

public class HealthReportHelper {

    public static int[] getHealthDrawableByScore(int healthScore) {
        int[] array;
        // Thresholds are tested from the highest down, so 78 takes the green pair and 69 falls
        // through to red.
        if (healthScore >= 86) {
            array = new int[]{R.drawable.shape_round_rect_report_blue_big_cornor, R.drawable.shape_round_rect_report_tranblue_big_cornor};
        } else if (healthScore >= 78) {
            array = new int[]{R.drawable.shape_round_rect_green_big_cornor, R.drawable.shape_round_rect_tranparentgreen_big_cornor};
        } else if (healthScore >= 70) {
            array = new int[]{R.drawable.shape_round_rect_report_golden_big_cornor, R.drawable.shape_round_rect_report_trangolden_big_cornor};
        } else {
            array = new int[]{R.drawable.shape_round_rect_report_red_big_cornor, R.drawable.shape_round_rect_report_tranred_big_cornor};
        }
        return array;
    }
}
