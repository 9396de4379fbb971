/*
 * Single callback that hands its implementer a connected or disconnected flag.
 */
package com.rensavio.lib_commonui;

public interface IConnect {

    void setConnected(boolean isConnected);
}
