/*
 * Session start outcome: either started, or failed with an error tag and message.
 */
package com.rensavio.lib_router.blecommand;

public interface ISessionCallback {

    void onSessionStart();

    void onFail(String errorTag , String errorMsg);
}
