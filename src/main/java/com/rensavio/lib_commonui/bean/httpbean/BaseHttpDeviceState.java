/*
 * Generic response wrapper that pairs an error code string with a payload of type T.
 */
package com.rensavio.lib_commonui.bean.httpbean;

/**
 * @describe 基础网络请求返回值
 **/
public class BaseHttpDeviceState<T> {
    private String errorCode;
    private T value;

    public String getErrorCode() {
        return errorCode;
    }

    public T getValue() {
        return value;
    }
}
