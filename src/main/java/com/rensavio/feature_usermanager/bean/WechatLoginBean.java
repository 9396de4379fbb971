package com.rensavio.feature_usermanager.bean;

/**
 * Answer of USER_LOGIN_WITH_WECHAT and REGISTER_WECHAT. A first login (no phone bound to the
 * unionId yet) carries only unionId; otherwise token, uid and gid are those of the signed-in user.
 */
public class WechatLoginBean {
    private String unionId;
    private boolean firstLogin;
    private String token;
    private int uid;
    private int gid;

    public String getUnionId() {
        return unionId;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public int getGid() {
        return gid;
    }

    @Override
    public String toString() {
        return "WechatLoginBean{" +
                "unionId='" + unionId + '\'' +
                ", firstLogin=" + firstLogin +
                ", uid=" + uid +
                ", gid=" + gid +
                '}';
    }
}
