/*
 * Plain data holder for one home-membership record with no logic of its own. id, jtime and
 * belongUid are boxed and can be null. ugId, uid, gid and inviteUid are primitives that default to
 * 0 when the no-argument constructor is used.
 */
package com.rensavio.lib_storage.dao;

/**
 * One membership of a user in a home (table HOME_INFO, see HomeInfoDao). Also the JSON shape of
 * the home-member answers of the server.
 */
public class HomeInfo {
    /**
     * Boxed so that it can be null, unlike the primitive ids below.
     */
    private Long id;
    private int ugId;
    private long uid;
    private int gid;
    /**
     * "ADMIN" for the home's administrator.
     */
    private String userGroupRole;
    private String userGroupImage;
    private long inviteUid;
    /**
     * Join time in ms.
     */
    private Long jtime;
    private String groupNickName;
    /**
     * Boxed and nullable, unlike the primitive uid above.
     */
    private Long belongUid;

    /**
     * uid and inviteUid take primitive longs, so passing a null Long for either of them throws
     * NullPointerException when it is unboxed.
     */
    public HomeInfo(Long id, int ugId, long uid, int gid, String userGroupRole, String userGroupImage,
            long inviteUid, Long jtime, String groupNickName, Long belongUid) {
        this.id = id;
        this.ugId = ugId;
        this.uid = uid;
        this.gid = gid;
        this.userGroupRole = userGroupRole;
        this.userGroupImage = userGroupImage;
        this.inviteUid = inviteUid;
        this.jtime = jtime;
        this.groupNickName = groupNickName;
        this.belongUid = belongUid;
    }

    /**
     * Leaves every primitive field at 0 and every reference field null until the setters run.
     */
    public HomeInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUgId() {
        return this.ugId;
    }

    public void setUgId(int ugId) {
        this.ugId = ugId;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getGid() {
        return this.gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getUserGroupRole() {
        return this.userGroupRole;
    }

    public void setUserGroupRole(String userGroupRole) {
        this.userGroupRole = userGroupRole;
    }

    public String getUserGroupImage() {
        return this.userGroupImage;
    }

    public void setUserGroupImage(String userGroupImage) {
        this.userGroupImage = userGroupImage;
    }

    public long getInviteUid() {
        return this.inviteUid;
    }

    public void setInviteUid(long inviteUid) {
        this.inviteUid = inviteUid;
    }

    public Long getJtime() {
        return this.jtime;
    }

    public void setJtime(Long jtime) {
        this.jtime = jtime;
    }

    public String getGroupNickName() {
        return this.groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public Long getBelongUid() {
        return this.belongUid;
    }

    public void setBelongUid(Long belongUid) {
        this.belongUid = belongUid;
    }
}
