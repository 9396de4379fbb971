/*
 * Reply to session creation holding seq, uuid and sn2, all as strings. Here seq is a String,
 * unlike the int in CreateSessionBean, so comparing it with the request's number needs a
 * conversion.
 */
package com.rensavio.feature_bleprotocol.bean.session;

import com.rensavio.feature_bleprotocol.bean.base.BaseResponce;

public class CreateSessionResult extends BaseResponce {

    private String seq;
    private String uuid;
    private String sn2;

    public CreateSessionResult(String seq, String uuid, String sn2) {
        this.seq = seq;
        this.uuid = uuid;
        this.sn2 = sn2;
    }

    public String getSeq() {
        return seq;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSn2() {
        return sn2;
    }
}
