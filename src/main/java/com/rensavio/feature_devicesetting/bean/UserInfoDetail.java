/*
 * Read-only user profile record: id, mobile and its encrypted form, a psword string, nick, gender,
 * height, weight, birthday, timezone, status, image, email, cip and gid. Each value has a getter
 * but no setter, so nothing in this class changes them.
 */
package com.rensavio.feature_devicesetting.bean;

public class UserInfoDetail {
    /**
     * Public unlike the other fields, so callers can read or write it directly as well as through
     * getId.
     */
    public long id;
    private String mobile;
    private String psword;
    private String mobileEncrypt;
    private String nick;
    private String gender;
    private double height;
    private double weight;
    /**
     * Kept as a string rather than a date type, so any parsing is left to the caller.
     */
    private String birthday;
    private int timezone;
    private int userStatus;
    private String userImg;
    private String userEmail;
    private String cip;
    private long gid;

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPsword() {
        return psword;
    }

    public String getMobileEncrypt() {
        return mobileEncrypt;
    }

    public String getNick() {
        return nick;
    }

    public String getGender() {
        return gender;
    }

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getTimezone() {
        return timezone;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getCip() {
        return cip;
    }

    public long getGid() {
        return gid;
    }
}
