/*
 * Holds a uid, guid and group nickname; only the nickname is readable.
 */
package com.rensavio.feature_usermanager.bean;

public class HomeInfo {
    private long uid;
    private long guid;
    private String groupNickName;

    public String getGroupNickName() {
        return groupNickName;
    }
}
