package com.rensavio.feature_myhome.bean;

/**
 * A home without its members: the answer of ADD_HOME (the new gid) and of GET_GROUP_INFO_BY_GID
 * (gid and name).
 */
public class SimpleHomeInfo {
    private int gid;
    private String groupNickName;

    public int getGid() {
        return gid;
    }

    public String getGroupNickName() {
        return groupNickName;
    }
}
