/*
 * Generic read result: either a typed value or a failure with no detail.
 */
package com.rensavio.lib_router.blecommand;

public interface IReadDeviceCallback<T> {
    void onResult(T t);
    void onFail();
}
