/*
 * BLE "createSession" request whose body is the CreateSessionBean serialized to JSON with Gson,
 * tagged with the caller's sequence number.
 */
package com.rensavio.feature_bleprotocol.bean.session;

import com.rensavio.feature_bleprotocol.bean.base.BleBaseRequest;
import com.google.gson.Gson;

public class CreateSeseionReq extends BleBaseRequest{

    public CreateSeseionReq(int seq, CreateSessionBean bean) {
        super("createSession",new Gson().toJson(bean),seq,false);
    }
}
