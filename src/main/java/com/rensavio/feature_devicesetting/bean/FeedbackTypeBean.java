/*
 * Read-only feedback category with a code, a name and an integer status, each exposed through a
 * getter.
 */
package com.rensavio.feature_devicesetting.bean;

public class FeedbackTypeBean{

    private String typeCode;
    private String typeName;
    private int typeStatus;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeStatus() {
        return typeStatus;
    }
}
