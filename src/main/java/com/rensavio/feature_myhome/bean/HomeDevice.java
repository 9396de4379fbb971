/*
 * Data holders for a home's device list as HomeManager's requests receive it. Each HomeDevice
 * carries pid, did, gid and a nickname plus a list of bind entries, and GroupUserDeviceBindListDTO
 * holds one bind entry. Both are plain getter and setter beans with no logic, so every field
 * starts null and stays null unless it is set or filled from a response.
 */
package com.rensavio.feature_myhome.bean;

import java.util.List;

public class HomeDevice {
    /**
     * The outer ids are Integer while the same-named ids in the nested entry are Long, so
     * Integer.valueOf(5).equals(Long.valueOf(5)) is false. Compare through intValue or longValue
     * when matching a device to its entries.
     */
    private Integer pid;
    private Integer did;
    private Integer gid;
    private String deviceNickName;
    /**
     * Nothing initializes this list, so it may be null. The getter returns the stored list itself,
     * so changes made through it show on this object.
     */
    private List<GroupUserDeviceBindListDTO> groupUserDeviceBindList;

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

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

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public List<GroupUserDeviceBindListDTO> getGroupUserDeviceBindList() {
        return groupUserDeviceBindList;
    }

    public void setGroupUserDeviceBindList(List<GroupUserDeviceBindListDTO> groupUserDeviceBindList) {
        this.groupUserDeviceBindList = groupUserDeviceBindList;
    }

    /**
     * Being static, it can be created and filled without a HomeDevice;
     * HomeManager.getHomeDevicesListByUid receives a list of these directly.
     */
    public static class GroupUserDeviceBindListDTO {
        private Long did;
        private Long bindUid;
        private Long belongUid;
        private String bindType;
        private String useRange;
        private Long gid;
        private Long pid;
        /**
         * Kept as the raw string; nothing here parses it.
         */
        private String ctime;
        private String deviceNickName;

        public Long getDid() {
            return did;
        }

        public void setDid(Long did) {
            this.did = did;
        }

        public Long getBindUid() {
            return bindUid;
        }

        public void setBindUid(Long bindUid) {
            this.bindUid = bindUid;
        }

        public Long getGid() {
            return gid;
        }

        public void setGid(Long gid) {
            this.gid = gid;
        }

        public Long getPid() {
            return pid;
        }

        public void setPid(Long pid) {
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

        public String getDeviceNickName() {
            return deviceNickName;
        }

        public void setDeviceNickName(String deviceNickName) {
            this.deviceNickName = deviceNickName;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
