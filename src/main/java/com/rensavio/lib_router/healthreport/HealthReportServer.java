/*
 * ARouter provider contract to show the health daily report dialog, either for a person or not.
 */
package com.rensavio.lib_router.healthreport;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface HealthReportServer extends IProvider {
    /**
     * 显示健康日报
     * @param isPerson  是否个人
     */
    void showHealthDialog(Context context, boolean isPerson);
}
