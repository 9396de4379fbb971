/*
 * Carries one long device time, set only through the constructor and with no getter.
 */
package com.rensavio.lib_commonui.bean.blebean;

/**
 * 床部信息入参收集
 *
 */
public class BleBedInfoParam {
    private long DevTime;

    public BleBedInfoParam(long devTime) {
        DevTime = devTime;
    }

}
