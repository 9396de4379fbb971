/*
 * Plain data holder for the payload that CapturePresenter.getQrResult receives when the scan
 * request succeeds and passes to onGetResultSuccess. The inviter's details sit in the nested
 * InviteUserInfoRtDtoDTO, and the rest are Integer values and an image string whose names refer to
 * a group. Every field is a reference type, so a value never assigned stays null rather than zero.
 */
package com.rensavio.lib_qrcode.bean;

public class InviteData {

    private Integer inviteUid;
    /**
     * Inviter's profile as a nested object; it is null when never assigned, so callers must check
     * it before reading nick or userImg.
     */
    private InviteUserInfoRtDtoDTO inviteUserInfoRtDto;
    private Integer gid;
    private String userGroupImage;
    private Integer groupUidSize;
    private Integer groupDeviceSize;

    public Integer getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(Integer inviteUid) {
        this.inviteUid = inviteUid;
    }

    public InviteUserInfoRtDtoDTO getInviteUserInfoRtDto() {
        return inviteUserInfoRtDto;
    }

    public void setInviteUserInfoRtDto(InviteUserInfoRtDtoDTO inviteUserInfoRtDto) {
        this.inviteUserInfoRtDto = inviteUserInfoRtDto;
    }

    public Integer getGid() {
        return gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getUserGroupImage() {
        return userGroupImage;
    }

    public void setUserGroupImage(String userGroupImage) {
        this.userGroupImage = userGroupImage;
    }

    public Integer getGroupUidSize() {
        return groupUidSize;
    }

    public void setGroupUidSize(Integer groupUidSize) {
        this.groupUidSize = groupUidSize;
    }

    public Integer getGroupDeviceSize() {
        return groupDeviceSize;
    }

    public void setGroupDeviceSize(Integer groupDeviceSize) {
        this.groupDeviceSize = groupDeviceSize;
    }

    /**
     * Static nested class, so its instances exist independently of any InviteData and can be built
     * on their own.
     */
    public static class InviteUserInfoRtDtoDTO {
        //加密后手机号
        private String mobileEncrypt;
        //昵称
        private String nick;
        //uid
        private Integer uid;
        //头像
        private String userImg;

        public Integer getUid() {
            return uid;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getMobileEncrypt() {
            return mobileEncrypt;
        }

        public void setMobileEncrypt(String mobileEncrypt) {
            this.mobileEncrypt = mobileEncrypt;
        }
    }
}
