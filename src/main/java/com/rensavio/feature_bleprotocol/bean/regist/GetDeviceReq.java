package com.rensavio.feature_bleprotocol.bean.regist;

import com.rensavio.feature_bleprotocol.bean.base.BleBaseRequest;

public class GetDeviceReq extends BleBaseRequest {

    public GetDeviceReq(int seq) {
        super("deviceInfo","",seq,false);
    }
}
