package com.rensavio.host;

import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener: after a failed test the backend starts afresh, so that its rerun can sign
 * up the same phone number again.
 */
public class ResetOnFailure extends RunListener {

    @Override
    public void testFailure(Failure failure) {
        try {
            Pumps.free();
        } catch (java.io.IOException noBackend) {
            // A test without the stand-ins.
        }
    }
}
