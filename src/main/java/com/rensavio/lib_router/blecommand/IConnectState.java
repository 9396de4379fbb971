/*
 * Receives connection state changes as a plain integer code.
 */
package com.rensavio.lib_router.blecommand;

public interface IConnectState {
    void onConnectStateChange(int state);
}
