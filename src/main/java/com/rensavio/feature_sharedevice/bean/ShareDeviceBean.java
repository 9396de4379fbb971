/*
 * Holds the share status of one device as returned by the share-status query. The repository reads
 * shareType to decide whether the device is a double bed and counts userDeviceBindList entries to
 * decide whether another share is allowed, then passes the whole object on to the presenter. Each
 * nested UserDeviceBindListDTO describes one existing binding of a user to the device, including
 * the side it covers.
 */
package com.rensavio.feature_sharedevice.bean;

import java.util.List;

public class ShareDeviceBean {

    private Integer did;
    private Integer gid;
    private Integer pid;
    /**
     * The repository treats the value "DOUBLE" as a double bed; any other value, or null, counts
     * as not double.
     */
    private String shareType;
    /**
     * A Long, while UserDeviceBindListDTO.bindUid is an Integer, so comparing the two with equals
     * is always false unless one is converted first.
     */
    private Long belongUid;
    private String userBindType;
    private String deviceNickName;
    /**
     * The repository counts these entries: fewer than two means the device can still be shared,
     * two or more means it cannot.
     */
    private List<UserDeviceBindListDTO> userDeviceBindList;

    public Integer getDid() {
        return did;
    }

    public void setDid(Integer did) {
        this.did = did;
    }

    public Integer getGid() {
        return gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public Long getBelongUid() {
        return belongUid;
    }

    public void setBelongUid(Long belongUid) {
        this.belongUid = belongUid;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }


    public String getUserBindType() {
        return userBindType;
    }

    public void setUserBindType(String userBindType) {
        this.userBindType = userBindType;
    }

    public List<UserDeviceBindListDTO> getUserDeviceBindList() {
        return userDeviceBindList;
    }

    public void setUserDeviceBindList(List<UserDeviceBindListDTO> userDeviceBindList) {
        this.userDeviceBindList = userDeviceBindList;
    }



    /**
     * One binding of a user to the device, with the bed side it covers and its own record id.
     */
    public static class UserDeviceBindListDTO {

        private Integer did;
        /**
         * Integer here, unlike the Long uids elsewhere in this feature, so values must be
         * converted before comparing with ShareMember.getBindUid.
         */
        private Integer bindUid;
        private Integer gid;
        private Integer pid;
        private Long belongUid;
        private String bindType;
        /**
         * Bed side of this binding, in the same form the share request sends as useRange.
         */
        private String useRange;
        private String iotid;
        private String deviceNickName;
        /**
         * Long record id of this binding, the same type that ShareDeviceModel.deleteShare takes.
         */
        private Long dbid;

        public Integer getDid() {
            return did;
        }

        public void setDid(Integer did) {
            this.did = did;
        }

        public Integer getBindUid() {
            return bindUid;
        }

        public void setBindUid(Integer bindUid) {
            this.bindUid = bindUid;
        }

        public Integer getGid() {
            return gid;
        }

        public void setGid(Integer gid) {
            this.gid = gid;
        }

        public Integer getPid() {
            return pid;
        }

        public void setPid(Integer pid) {
            this.pid = pid;
        }

        public Long getBelongUid() {
            return belongUid;
        }

        public void setBelongUid(Long belongUid) {
            this.belongUid = belongUid;
        }

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }

        public String getUseRange() {
            return useRange;
        }

        public void setUseRange(String useRange) {
            this.useRange = useRange;
        }

        public String getIotid() {
            return iotid;
        }

        public void setIotid(String iotid) {
            this.iotid = iotid;
        }

        public String getDeviceNickName() {
            return deviceNickName;
        }

        public void setDeviceNickName(String deviceNickName) {
            this.deviceNickName = deviceNickName;
        }

        public Long getDbid() {
            return dbid;
        }

        public void setDbid(Long dbid) {
            this.dbid = dbid;
        }
    }
}
