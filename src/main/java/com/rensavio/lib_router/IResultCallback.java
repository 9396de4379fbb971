/*
 * Callback reporting a single boolean login state back to its caller.
 */
package com.rensavio.lib_router;

public interface IResultCallback {
    void onResult(boolean isLogin);
}
