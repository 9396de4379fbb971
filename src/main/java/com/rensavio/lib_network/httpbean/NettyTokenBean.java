/*
 * Carries one token string, wsToken, which getWsToken returns.
 */
package com.rensavio.lib_network.httpbean;

/**
 * @describe 推送长连接的token（/app/netty/register/gettoken）
 **/
public class NettyTokenBean {
    private String wsToken;

    public String getWsToken() {
        return wsToken;
    }
}
