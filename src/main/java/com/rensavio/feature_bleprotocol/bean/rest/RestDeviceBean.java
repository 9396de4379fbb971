package com.rensavio.feature_bleprotocol.bean.rest;

/**
 * The pump's identity from the local REST {@code GET /api/device}
 * ({"id","name","address","class"}; HttpHelper renames "class" to "clazz"), or from an mDNS record.
 */
public class RestDeviceBean {

    private String id;
    private String name;
    private String address;
    private String clazz;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
