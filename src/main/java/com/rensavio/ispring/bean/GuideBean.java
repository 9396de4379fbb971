/*
 * Holds the content of one guide page: a large and a small tip text, a background resource id, an
 * animation name and whether the start button is shown. All fields are set once in the constructor
 * and exposed only through getters.
 */
package com.rensavio.ispring.bean;

public class GuideBean {

    private String lottieName;

    private String tvTipBig;

    private String tvBigSmall;

    private int bgRes;

    private boolean isShowStartBt;

    public GuideBean(String tvTipBig, String tvBigSmall,
                     int bgRes, boolean isShowStartBt, String lottieName) {
        this.tvTipBig = tvTipBig;
        this.tvBigSmall = tvBigSmall;
        this.bgRes = bgRes;
        this.isShowStartBt = isShowStartBt;
        this.lottieName = lottieName;
    }

    public String getLottieName() {
        return lottieName;
    }

    public String getBigText() {
        return tvTipBig;
    }

    public String getTvSmallText() {
        return tvBigSmall;
    }

    public int getBgRes() {
        return bgRes;
    }

    public boolean isShowStartBt() {
        return isShowStartBt;
    }
}
