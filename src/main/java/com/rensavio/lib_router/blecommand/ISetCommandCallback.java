/*
 * Outcome of a write command, with an optional data-carrying success variant.
 */
package com.rensavio.lib_router.blecommand;

public interface ISetCommandCallback {
    void onSuccess();
    /**
     * Empty default, so implementers that ignore returned data need only the no-argument
     * onSuccess.
     */
    default void onSuccess(Object data){};
    void onFail();
}
