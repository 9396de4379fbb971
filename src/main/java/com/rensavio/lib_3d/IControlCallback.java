/*
 * Declares two callbacks: onSelect, carrying an int code, and a no-argument onFinish.
 */
package com.rensavio.lib_3d;

public interface IControlCallback {

    void onSelect(int code);

    void onFinish();
}
