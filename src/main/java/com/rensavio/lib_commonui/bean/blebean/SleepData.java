/*
 * Holds eight int readings that are exposed only through getters. Nothing shown sets six of them,
 * so they stay 0, and STDL and STDR are also explicitly initialized to 0.
 */
package com.rensavio.lib_commonui.bean.blebean;

public class SleepData {

    private int BrL;
    private int HrL;
    private int HrR;

    public SleepData() {
    }

    /**
     * Sets only BrL and HrL; every other field stays 0.
     */
    public SleepData(int brL, int hrL) {
        BrL = brL;
        HrL = hrL;
    }

    private int BrR;
    private int GoL;
    private int GoR;


    public int getBrL() {
        return BrL;
    }

    public int getHrL() {
        return HrL;
    }

    public int getHrR() {
        return HrR;
    }

    public int getBrR() {
        return BrR;
    }

    public int getGoL() {
        return GoL;
    }

    public int getGoR() {
        return GoR;
    }

    public int getSTDL() {
        return STDL;
    }

    public int getSTDR() {
        return STDR;
    }

    private int STDL = 0;
    private int STDR = 0;



}
