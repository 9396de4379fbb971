/*
 * Callback that takes a boolean flag and a report bean, returning a boolean.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.lib_commonui.bean.health.BaseReportBean;

public interface ResultCallback<T extends BaseReportBean> {

    /**
     * 接收数据
     */
    boolean receiveData(boolean b, T data);
}
