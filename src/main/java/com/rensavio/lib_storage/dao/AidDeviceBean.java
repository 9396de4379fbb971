/*
 * Holds one device record as a plain mutable bean, which AidDeviceBeanDao fills from and writes to
 * the AID_DEVICE_BEAN table. Its fields map one to one onto that table's columns. Equality and
 * hashing depend on did alone, so hash-based collections treat two beans with the same did as one
 * device. The only logic beyond field access is refreshState, which filters uploadState changes;
 * setUploadState writes any value directly.
 */
package com.rensavio.lib_storage.dao;

import java.util.Objects;

public class AidDeviceBean {
    /**
     * Boxed so it can be null. A null id means the bean has no row key yet, and the DAO then
     * leaves the key parameter unbound so SQLite assigns one on insert.
     */
    private Long id;
    private int pid;
    private long did;
    private int gid;
    private String nickName;
    private String homePageDeviceSatatus;
    private int online;
    private String homePageImg;
    private String bindType;
    private long belongUid;
    private String mac;
    private String authCode;
    private String iotDeviceName;
    private long bindUid;
    private String sncode;
    private String categoryName;
    private String pmodel;
    private String brandCode;
    private String groupNickName;
    private String productCode;
    private String deviceAuthCode;
    private String wifiSsid;
    private int wifiState;
    private int connectType;
    private int uploadState;

    /**
     * Argument order follows the column order 0 to 24 that AidDeviceBeanDao.readEntity reads, so
     * adding or moving a field means changing both in step.
     */
    public AidDeviceBean(Long id, int pid, long did, int gid, String nickName, String homePageDeviceSatatus,
                         int online, String homePageImg, String bindType, long belongUid, String mac, String authCode,
                         String iotDeviceName, long bindUid, String sncode, String categoryName, String pmodel,
                         String brandCode, String groupNickName, String productCode, String deviceAuthCode,
                         String wifiSsid, int wifiState, int connectType, int uploadState) {
        this.id = id;
        this.pid = pid;
        this.did = did;
        this.gid = gid;
        this.nickName = nickName;
        this.homePageDeviceSatatus = homePageDeviceSatatus;
        this.online = online;
        this.homePageImg = homePageImg;
        this.bindType = bindType;
        this.belongUid = belongUid;
        this.mac = mac;
        this.authCode = authCode;
        this.iotDeviceName = iotDeviceName;
        this.bindUid = bindUid;
        this.sncode = sncode;
        this.categoryName = categoryName;
        this.pmodel = pmodel;
        this.brandCode = brandCode;
        this.groupNickName = groupNickName;
        this.productCode = productCode;
        this.deviceAuthCode = deviceAuthCode;
        this.wifiSsid = wifiSsid;
        this.wifiState = wifiState;
        this.connectType = connectType;
        this.uploadState = uploadState;
    }

    /**
     * Leaves id and every String null and every number 0, which is also what getTest hands out.
     */
    public AidDeviceBean() {
    }

    /**
     * Returns a fresh bean built by the no-arg constructor, with no field set.
     */
    public static AidDeviceBean getTest(){
        AidDeviceBean aidDeviceBean = new AidDeviceBean();
        return aidDeviceBean;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getDid() {
        return did;
    }

    /**
     * The int value is widened to long. With both setDid overloads present, an int argument binds
     * here and a long argument binds to setDid(long) further down, with the same effect on did.
     */
    public void setDid(int did) {
        this.did = did;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHomePageDeviceSatatus() {
        return homePageDeviceSatatus;
    }

    public void setHomePageDeviceSatatus(String homePageDeviceSatatus) {
        this.homePageDeviceSatatus = homePageDeviceSatatus;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getHomePageImg() {
        return homePageImg;
    }

    public void setHomePageImg(String homePageImg) {
        this.homePageImg = homePageImg;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public long getBelongUid() {
        return belongUid;
    }

    public void setBelongUid(long belongUid) {
        this.belongUid = belongUid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getIotDeviceName() {
        return iotDeviceName;
    }

    public void setIotDeviceName(String iotDeviceName) {
        this.iotDeviceName = iotDeviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an AidDeviceBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        AidDeviceBean that = (AidDeviceBean) o;
        // Only did is compared: two beans with ids 1 and 2 but did 42 are equal. hashCode below
        // hashes did alone to stay consistent with this.
        return did == that.did;
    }

    @Override
    public int hashCode() {

        return Objects.hash(did);
    }


    public long getBindUid() {
        return bindUid;
    }

    public void setBindUid(long bindUid) {
        this.bindUid = bindUid;
    }

    public String getSncode() {
        return sncode;
    }

    public void setSncode(String sncode) {
        this.sncode = sncode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPmodel() {
        return pmodel;
    }

    public void setPmodel(String pmodel) {
        this.pmodel = pmodel;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Chosen when the argument is a primitive long, as in AidDeviceBeanDao.updateKeyAfterInsert;
     * the value is boxed into id.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Nullable form of the setter. In AidDeviceBeanDao.readEntity the expression cond ? null :
     * cursor.getLong(...) has type Long and resolves to this overload, so a NULL column clears id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceAuthCode() {
        return deviceAuthCode;
    }

    public void setDeviceAuthCode(String deviceAuthCode) {
        this.deviceAuthCode = deviceAuthCode;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public int getWifiState() {
        return wifiState;
    }

    public void setWifiState(int wifiState) {
        this.wifiState = wifiState;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * Writes without the transition filter in refreshState. The DAO uses this when loading rows,
     * so the stored value comes back unchanged.
     */
    public void setUploadState(int state) {
        this.uploadState = state;
    }

    // Only certain transitions are accepted from states 1 and 3; any other state takes the new value directly.
    public void refreshState(int state){
        // Trace: at state 1, refreshState(3) or refreshState(0) moves and refreshState(2) leaves
        // 1. At state 3, only refreshState(1) moves, so refreshState(0) leaves 3. At state 0 or 2,
        // any value is taken, for example 0 to 1.
        if(uploadState == 1){
            if(state == 3 || state == 0){
                uploadState = state;
            }
        }else if(uploadState == 3){
            if(state == 1){
                uploadState = state;
            }
        }else{
            uploadState = state;
        }
    }
}
