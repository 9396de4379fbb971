/*
 * Holds an error code in two fields whose names differ only in case, both starting at the sentinel
 * -100; getErrorCode prefers errorCode.
 */
package com.rensavio.feature_bleprotocol.bean.base;

public class BaseResult extends BaseResponce {
    private int errorCode=-100;
    private int errorcode=-100;
    public BaseResult(int errorCode){
        this.errorCode=errorCode;
    }
    public int getErrorCode(){
        // For example, new BaseResult(-100) with errorcode left unset reports -1.
        if(errorcode==-100&&this.errorCode==-100){
            return -1;
        }
        if(this.errorCode==-100){
            return errorcode;
        }
        return this.errorCode;
    }
}
