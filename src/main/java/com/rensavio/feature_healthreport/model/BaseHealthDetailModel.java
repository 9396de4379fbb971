/*
 * Model contract for health detail screens. Its nested Callback is the view side, which receives
 * the chart maximum, column or curve series with their time window, bounds and name, and a state
 * summary with an icon resource.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.lib_commonui.bean.AidHealthViewBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface BaseHealthDetailModel extends Model {
    public interface Callback extends ABaseUi {
        public void updateMaxValue(int value);

        public void updateColumnData(long start,long end,List<AidHealthViewBean> list,int max,String name);

        public void updateCarveData(List<AidHealthViewBean> list,long start, long end, int max, int min,String name);

        public void updateState(String state, String stateType, String stateDetail, int resId);
    }
}
