/*
 * Generic reply to a custom command with an int seq, an error code and an untyped vendor payload.
 * Nothing here assigns the fields, so a default instance reports 0, 0 and null.
 */
package com.rensavio.feature_bleprotocol.bean.session;

import com.rensavio.feature_bleprotocol.bean.base.BaseResponce;

public class CustomResult extends BaseResponce{

    private int seq;
    private int errorCode;
    private Object vendor;

    public int getSeq() {
        return seq;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getVendor() {
        return vendor;
    }
}
