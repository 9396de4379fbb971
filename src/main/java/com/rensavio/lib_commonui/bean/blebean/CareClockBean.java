/*
 * Immutable holder of three ints and one string, all set once by the constructor and read back
 * through getters of the same names.
 */
package com.rensavio.lib_commonui.bean.blebean;

/**
 * CareClockBean--定时体位调节数据bean
 *
 */
public class CareClockBean {
    private int S;
    private int H;
    private int M;
    private String L;

    public CareClockBean(int s, int h, int m, String l) {
        S = s;
        H = h;
        M = m;
        L = l;
    }

    public int getS() {
        return S;
    }

    public int getH() {
        return H;
    }

    public int getM() {
        return M;
    }

    public String getL() {
        return L;
    }
}
