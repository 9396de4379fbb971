/*
 * BLE "authSetup" request whose body is the given AuthBean serialized to JSON with Gson, tagged
 * with the caller's sequence number.
 */
package com.rensavio.feature_bleprotocol.bean.regist;

import com.rensavio.feature_bleprotocol.bean.base.BleBaseRequest;
import com.google.gson.Gson;

public class AuthSetupReq extends BleBaseRequest {


    public AuthSetupReq(int seq, AuthBean authBean) {

        super("authSetup",new Gson().toJson(authBean),seq,false);
    }
}
