/*
 * Response carrying a single integer version, fixed at construction.
 */
package com.rensavio.feature_bleprotocol.bean.base;

public class VersionResult extends BaseResponce {

    private int ver;

    public VersionResult(int ver) {
        this.ver = ver;
    }

    public int getVer() {
        return ver;
    }
}
