// Stand-in for FastBle (com.clj.fastble), which no registry serves: the error a failed BLE operation reports.
package com.clj.fastble.exception;

/**
 * Why a connect, read, write, notify or MTU request failed.
 */
public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
