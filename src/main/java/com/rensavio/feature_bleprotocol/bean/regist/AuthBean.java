/*
 * Authentication values that AuthSetupReq serializes with Gson, which by default uses these field
 * names as the JSON keys.
 */
package com.rensavio.feature_bleprotocol.bean.regist;

public class AuthBean {

    private String devName;
    private String authCode;
    private String devSecret;
    private String productKey;


    public AuthBean(String devName, String authCode, String devSecret, String productKey) {
        this.devName = devName;
        this.authCode = authCode;
        this.devSecret = devSecret;
        this.productKey = productKey;
    }
}
