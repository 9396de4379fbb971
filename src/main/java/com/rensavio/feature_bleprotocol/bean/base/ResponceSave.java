/*
 * Immutable record of a response's server name, its total body size and the size of its first
 * package, set once in the constructor and read through getters.
 */
package com.rensavio.feature_bleprotocol.bean.base;

public class ResponceSave {

    private String serverName;
    private int totalBodySize;
    private int firstPackageSize;

    public ResponceSave(String serverName, int totalBodySize, int firstPackageSize) {
        this.serverName = serverName;
        this.totalBodySize = totalBodySize;
        this.firstPackageSize = firstPackageSize;
    }

    public String getServerName() {
        return serverName;
    }

    public int getTotalBodySize() {
        return totalBodySize;
    }

    public int getFirstPackageSize() {
        return firstPackageSize;
    }
}
