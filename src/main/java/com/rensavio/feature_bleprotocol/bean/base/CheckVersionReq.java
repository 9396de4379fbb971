/*
 * BLE request with command "AiCfgVer", an empty body and the caller's sequence number.
 */
package com.rensavio.feature_bleprotocol.bean.base;

public class CheckVersionReq extends BleBaseRequest {

    public CheckVersionReq(int seq) {
        super("AiCfgVer","",seq,false);
    }
}
