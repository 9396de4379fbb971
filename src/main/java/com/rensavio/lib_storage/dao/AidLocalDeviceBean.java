/*
 * Holds the seventeen values of one AID_LOCAL_DEVICE_BEAN row in private fields with plain getters
 * and setters; AidLocalDeviceBeanDao reads and writes it. The seventeen-argument constructor takes
 * values in table column order and is what the DAO's readEntity calls. Only refreshState puts
 * rules on how uploadState may change; setUploadState stores any value.
 */
package com.rensavio.lib_storage.dao;

public class AidLocalDeviceBean {
    /**
     * Stays null until it is set, or until an insert writes back the generated row id through
     * setId.
     */
    private Long id;

    private String pumpSsid;
    private String pumpIp;
    private String homeSsid;
    private String homePsw;
    private String homeIp;
    private int bedSide;
    private long devId;
    private String pumpName;
    private long uid;
    private int uploadState;

    private String apId;
    private long did;
    private String deviceRange;
    /**
     * Under the no-argument and four-argument constructors dnasId starts at -1, while every other
     * numeric field starts at 0 and id at null.
     */
    private long dnasId = -1;
    private String deviceMac;
    private long belongUid;

    public AidLocalDeviceBean() {
    }

    /**
     * Sets only four string fields. id stays null, so saving this object inserts a new row, and
     * uploadState starts at 0.
     */
    public AidLocalDeviceBean(String pumpSsid, String homeSsid, String homePsw, String homeIp) {
        this.pumpSsid = pumpSsid;
        this.homeSsid = homeSsid;
        this.homePsw = homePsw;
        this.homeIp = homeIp;
    }

    /**
     * The argument order follows the table's columns 0 to 16, matching the order in which the
     * DAO's readEntity passes cursor values.
     */
    public AidLocalDeviceBean(Long id, String pumpSsid, String pumpIp, String homeSsid, String homePsw,
            String homeIp, int bedSide, long devId, String pumpName, long uid, int uploadState, String apId, long did,
            String deviceRange, long dnasId, String deviceMac, long belongUid) {
        this.id = id;
        this.pumpSsid = pumpSsid;
        this.pumpIp = pumpIp;
        this.homeSsid = homeSsid;
        this.homePsw = homePsw;
        this.homeIp = homeIp;
        this.bedSide = bedSide;
        this.devId = devId;
        this.pumpName = pumpName;
        this.uid = uid;
        this.uploadState = uploadState;
        this.apId = apId;
        this.did = did;
        this.deviceRange = deviceRange;
        this.dnasId = dnasId;
        this.deviceMac = deviceMac;
        this.belongUid = belongUid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPumpSsid() {
        return pumpSsid;
    }

    public void setPumpSsid(String pumpSsid) {
        this.pumpSsid = pumpSsid;
    }

    public String getHomeSsid() {
        return homeSsid;
    }

    public void setHomeSsid(String homeSsid) {
        this.homeSsid = homeSsid;
    }

    public String getHomePsw() {
        return homePsw;
    }

    public void setHomePsw(String homePsw) {
        this.homePsw = homePsw;
    }

    public String getHomeIp() {
        return homeIp;
    }

    public void setHomeIp(String homeIp) {
        this.homeIp = homeIp;
    }

    public int getBedSide() {
        return bedSide;
    }

    public void setBedSide(int bedSide) {
        this.bedSide = bedSide;
    }

    public long getDevId() {
        return devId;
    }

    public void setDevId(long devId) {
        this.devId = devId;
    }

    public String getPumpName() {
        return pumpName;
    }

    public void setPumpName(String pumpName) {
        this.pumpName = pumpName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * Stores any value, without the transition checks of refreshState; the DAO also uses this
     * setter when it refills an object from a row.
     */
    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
    // From state 1 only 3 or 0 are accepted, from state 3 only 1; any other state takes the new value
    public void refreshState(int uploadState) {
        // For example, current 1 with argument 2 keeps 1, and current 3 with argument 0 keeps 3.
        // Current 0 with argument 2 becomes 2, and any current value other than 1 or 3 also
        // accepts 1 or 3.
        if (this.uploadState == 1){
            if (uploadState==3||uploadState==0)
                this.uploadState = uploadState;
        }else if (this.uploadState == 3){
            if (uploadState==1)
                this.uploadState = uploadState;
        }
        else {
            this.uploadState = uploadState;
        }
    }

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public String getDeviceRange() {
        return deviceRange;
    }

    public void setDeviceRange(String deviceRange) {
        this.deviceRange = deviceRange;
    }

    public String getPumpIp() {
        return pumpIp;
    }

    public void setPumpIp(String pumpIp) {
        this.pumpIp = pumpIp;
    }

    public long getDnasId() {
        return dnasId;
    }

    public void setDnasId(long dnasId) {
        this.dnasId = dnasId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public long getBelongUid() {
        return belongUid;
    }

    public void setBelongUid(long belongUid) {
        this.belongUid = belongUid;
    }
}
