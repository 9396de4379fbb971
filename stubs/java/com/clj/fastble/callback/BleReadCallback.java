// Stand-in for FastBle (com.clj.fastble), which no registry serves: result of a characteristic read.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of reading a characteristic.
 */
public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
