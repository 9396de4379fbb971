package com.rensavio.lib_network.bean;

/**
 * The JSON envelope of every answer: {"code":"1000","msg":"...","data":T}. HttpHelper wraps the
 * local device answers the same way, with code "0".
 */
public class BaseHttpBean<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
