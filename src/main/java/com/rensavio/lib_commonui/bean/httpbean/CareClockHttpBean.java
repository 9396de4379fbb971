/*
 * Request body that wraps a list of ClockHttpBean alarm settings under the field name
 * thingAlarmClockSetDtos. The list is kept by reference, not copied.
 */
package com.rensavio.lib_commonui.bean.httpbean;

import java.util.List;

/**
 * @describe 闹钟请求参数
 **/
public class CareClockHttpBean {
    private List<ClockHttpBean> thingAlarmClockSetDtos;

    public CareClockHttpBean(List<ClockHttpBean> thingAlarmClockSetDtos) {
        this.thingAlarmClockSetDtos = thingAlarmClockSetDtos;
    }

    public List<ClockHttpBean> getThingAlarmClockSetDtos() {
        return thingAlarmClockSetDtos;
    }
}
