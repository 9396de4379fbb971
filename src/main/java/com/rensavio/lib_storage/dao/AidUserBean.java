/*
 * Plain data holder for one user profile with no logic of its own. AidUserBeanDao builds it
 * through the ten-argument constructor when reading a row, refills an existing instance through
 * the setters, and writes the key back through setUid after an insert. Every field can be null
 * except deviceNums, which is a primitive int and is 0 when never set.
 */
package com.rensavio.lib_storage.dao;

/**
 * A user's profile (table AID_USER_BEAN, see AidUserBeanDao), keyed by the server's uid. Also the
 * JSON shape of the user-info answers of the server.
 */
public class AidUserBean {
    /**
     * Boxed so that null can mean "no key yet". AidUserBeanDao.hasKey tests it for null, and
     * bindValues leaves parameter 1 unbound in that case, so SQLite assigns a rowid to the INTEGER
     * PRIMARY KEY column.
     */
    private Long uid;
    private String nick;
    private String userImg;
    private String mobile;
    private String mobileEncrypt;
    private String birthday;
    private String gender;
    private String height;
    private String weight;
    /**
     * A primitive int, matching the NOT NULL column. It can never be null, and it stays 0 when the
     * no-argument constructor is used.
     */
    private int deviceNums;

    /**
     * The parameter order is the column order 0 to 9 in which AidUserBeanDao.readEntity passes the
     * cursor values. A new field must be added in the same position there.
     */
    public AidUserBean(Long uid, String nick, String userImg, String mobile, String mobileEncrypt,
            String birthday, String gender, String height, String weight, int deviceNums) {
        this.uid = uid;
        this.nick = nick;
        this.userImg = userImg;
        this.mobile = mobile;
        this.mobileEncrypt = mobileEncrypt;
        this.birthday = birthday;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.deviceNums = deviceNums;
    }

    /**
     * Leaves every reference field null and deviceNums at 0.
     */
    public AidUserBean() {
    }

    public Long getUid() {
        return this.uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * For callers that hold the uid as an int or long.
     */
    public void setUid(long uid) {
        // A long argument autoboxes here, so this path never stores null. A literal null, or the
        // Long-typed conditional in the DAO's in-place readEntity, resolves to setUid(Long)
        // instead.
        this.uid = uid;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserImg() {
        return this.userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileEncrypt() {
        return this.mobileEncrypt;
    }

    public void setMobileEncrypt(String mobileEncrypt) {
        this.mobileEncrypt = mobileEncrypt;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return this.height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return this.weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getDeviceNums() {
        return this.deviceNums;
    }

    public void setDeviceNums(int deviceNums) {
        this.deviceNums = deviceNums;
    }
}
