/*
 * Holds a pushed notification: a module name, user and device ids, and a map of message fields
 * keyed by string.
 */
package com.rensavio.lib_commonui.bean.httpbean;

import java.util.Map;

/**
 * @describe 网络推送监听类
 **/
public class WebNotifyBean {
    private String module;

    public String getModule() {
        return module;
    }

    public long getUid() {
        return uid;
    }

    public long getDid() {
        return did;
    }

    public Map<String, Object> getMsgMap() {
        return msgMap;
    }

    private long uid;
    private long did;
    /**
     * The getter returns this map by reference, so callers share and can change its contents.
     */
    private Map<String, Object> msgMap;
}
