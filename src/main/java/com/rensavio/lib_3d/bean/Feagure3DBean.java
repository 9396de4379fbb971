/*
 * Holds three strings and two ints behind getters, with no setters or constructor, so its fields
 * stay null or 0 unless something such as a reflection-based parser fills them.
 */
package com.rensavio.lib_3d.bean;

public class Feagure3DBean {
    private String userGroupRole;
    private int animatorType;
    private int resultType;
    private String animatorUrl;
    private String defaultImg;

    public String getUserGroupRole() {
        return userGroupRole;
    }

    public int getAnimatorType() {
        return animatorType;
    }

    public int getResultType() {
        return resultType;
    }

    public String getAnimatorUrl() {
        return animatorUrl;
    }

    public String getDefaultImg() {
        return defaultImg;
    }
}
