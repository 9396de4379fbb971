package com.rensavio.lib_network.httpbean;

/**
 * @describe 校验结果（手机号是否存在、验证码、未读消息）
 **/
public class CheckPhoneExist {
    /**
     * "0" means ok; callers parse other values with Integer.parseInt.
     */
    private String returnCode;
    private String returnMes;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMes() {
        return returnMes;
    }
}
