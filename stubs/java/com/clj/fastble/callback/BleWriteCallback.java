// Stand-in for FastBle (com.clj.fastble), which no registry serves: result of a characteristic write.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of writing a characteristic; current and total count the packets sent (always one here).
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
