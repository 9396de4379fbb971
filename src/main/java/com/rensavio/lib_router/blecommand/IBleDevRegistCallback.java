/*
 * Result of a device registration: either the new device id or a failure message.
 */
package com.rensavio.lib_router.blecommand;

public interface IBleDevRegistCallback {
    void onSuccess(long did);
    void onFail(String msg);
}
