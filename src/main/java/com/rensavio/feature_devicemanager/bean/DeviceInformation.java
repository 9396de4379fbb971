/*
 * Holds a device's ids, binding, mac, serial code, names, product, category, group and brand
 * fields, exposed through read-only getters.
 */
package com.rensavio.feature_devicemanager.bean;

import com.rensavio.lib_storage.dao.AidDeviceBean;

public class DeviceInformation {
    private long did;
    private long bindUid;
    private long belongUid;
    private String bindType;
    private String mac;
    private String sncode;
    private String nickName;
    private int pid;
    private String categoryName;
    private String pmodel;
    private long gid;
    private String groupNickName;
    private String brandCode;

    public DeviceInformation() {
    }

    /**
     * Copies only bindType, sncode, nickName, categoryName, pmodel, brandCode and groupNickName
     * onto bed. The ids, mac, pid, gid and uids are left untouched. Null fields here overwrite
     * bed's values as well. bed must not be null.
     */
    public void updateInfo(AidDeviceBean bed) {
        bed.setBindType(bindType);
        bed.setSncode(sncode);
        bed.setNickName(nickName);
        bed.setCategoryName(categoryName);
        bed.setPmodel(pmodel);
        bed.setBrandCode(brandCode);
        bed.setGroupNickName(groupNickName);
    }

    public long getDid() {
        return did;
    }

    public long getBindUid() {
        return bindUid;
    }

    public long getBelongUid() {
        return belongUid;
    }

    public String getBindType() {
        return bindType;
    }

    public String getMac() {
        return mac;
    }

    public String getSncode() {
        return sncode;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPid() {
        return pid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPmodel() {
        return pmodel;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public long getGid() {
        return gid;
    }

    public String getGroupNickName() {
        return groupNickName;
    }
}
