// Part of the backend stand-in: each user's push notification setting (service ammessage, jpush config).
package com.rensavio.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push switch of MySettingsActivity (PushStateAction): GET_J_PUSS answers the caller's
 * setting, 1 (on, what a new account has) or 0; SET_J_PUSS, a GET with the new value as its last
 * path segment, sets it.
 */
final class PushSettingApi implements Backend.Part {

    /** The setting of each user who changed it; the others have 1. */
    Map<Long, Integer> notice;
    private transient Backend backend;

    @Override
    public void reset() {
        notice = new LinkedHashMap<>();
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("GET", "/ammessage/app/jpush/getnoticeconfig", this::get);
        b.route("GET", "/ammessage/app/jpush/config", this::set);
    }

    private Object get(Backend.Req r) throws Backend.ApiError {
        return notice.getOrDefault(backend.part(AccountApi.class).caller(r).uid, 1);
    }

    private Object set(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        String v = r.arg(0);
        if (!v.equals("0") && !v.equals("1")) {
            throw new Backend.ApiError(Backend.FAIL, "setting is 0 or 1: " + v);
        }
        notice.put(uid, Integer.parseInt(v));
        return null;
    }
}
