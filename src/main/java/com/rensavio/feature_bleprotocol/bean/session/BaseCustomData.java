/*
 * Wraps a sequence number and a list of vendor entries, each pairing an sid with a payload of type
 * T. The constructor builds a one-element list, and getData flattens the entries back into their
 * payloads, skipping any whose payload is null.
 */
package com.rensavio.feature_bleprotocol.bean.session;

import java.util.ArrayList;
import java.util.List;

public class BaseCustomData<T> {

    private int seq;
    private List<Vendor<T>> vendor;

    public BaseCustomData() {
    }

    public BaseCustomData(int seq,String sid , T obj) {
        this.seq = seq;
        Vendor vendor;
        if (obj == null) {
            //obj为空时用NullVendor占位，data不为null
            vendor = new NullVendor(sid);
        } else {
            vendor = new Vendor<T>(sid, obj);
        }
        this.vendor = new ArrayList<>();
        this.vendor.add(vendor);
    }

    public List<T> getData() {
        // Returns a fresh empty list rather than null when there are no entries, so callers can
        // iterate over the result directly.
        if (vendor == null || vendor.size() == 0) return new ArrayList<>();
        List<T> list = new ArrayList<>();
        for (Vendor<T> v : vendor) {
            if (v.getData() == null) continue;
            list.add(v.getData());
        }
        return list;
    }


    private static class Vendor<T> {
        private String sid;
        private T data;

        public Vendor(String sid, T data) {
            this.sid = sid;
            this.data = data;
        }

        public String getSid() {
            return sid;
        }

        public T getData() {
            return data;
        }
    }


    public static class NullVendor extends Vendor<Object> {

        public NullVendor(String sid) {
            // The placeholder's payload is a plain non-null Object, so getData includes it rather
            // than skipping it.
            super(sid, new Object());
        }
    }
}
