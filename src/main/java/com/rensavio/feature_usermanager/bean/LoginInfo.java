/*
 * Carries the gid, uid and token from a login request; EmptyPresenter passes all three to
 * UserManager.updateToken.
 */
package com.rensavio.feature_usermanager.bean;

public class LoginInfo {
    private  int gid;
    private  int uid;
    private  String token;

    public int getGid() {
        return gid;
    }

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "gid=" + gid +
                ", uid=" + uid +
                ", token='" + token + '\'' +
                '}';
    }
}
