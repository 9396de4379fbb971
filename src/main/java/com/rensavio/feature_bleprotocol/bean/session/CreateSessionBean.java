/*
 * Session-creation payload of a sequence number, sn1 and a uuid, with the field names serving as
 * the JSON keys.
 */
package com.rensavio.feature_bleprotocol.bean.session;

public class CreateSessionBean {
    private int seq;
    private String sn1;
    private String uuid;

    public CreateSessionBean(int seq, String sn1, String uuid) {
        this.seq = seq;
        this.sn1 = sn1;
        this.uuid = uuid;
    }
}
