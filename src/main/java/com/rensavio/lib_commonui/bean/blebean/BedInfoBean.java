/*
 * Read-only bed status record of five ints: left and right on-bed values, online, child lock and
 * device time. Nothing shown assigns them, so a plain new instance reports 0 for each.
 */
package com.rensavio.lib_commonui.bean.blebean;

/**
 * 床部信息收集
 *
 */
public class BedInfoBean {
    private int OnBed_L;

    public int getOnBed_L() {
        return OnBed_L;
    }

    public int getOnBed_R() {
        return OnBed_R;
    }

    public int getOnline() {
        return Online;
    }

    public int getChildLock() {
        return ChildLock;
    }

    public int getDevTime() {
        return DevTime;
    }

    private int OnBed_R;
    private int Online;
    private int ChildLock;
    private int DevTime;
}
