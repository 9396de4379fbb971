package com.rensavio.host;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener: after a failed test the backend starts afresh, so that its rerun can sign
 * up the same phone number again. Once a test is over, an error on a thread its app left running
 * (an HTTP answer landing after that test's Android is gone) is printed, not handed to the app's
 * crash handler, which would end the JVM before it reports the tests; each test runs with the app's
 * handler.
 */
public class ResetOnFailure extends RunListener {

    /** The app's crash handler, put back for the next test. */
    private Thread.UncaughtExceptionHandler crashHandler;

    @Override
    public void testStarted(Description description) {
        if (crashHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    @Override
    public void testFinished(Description description) {
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("After " + description.getDisplayName() + ", in " + thread + ":");
            e.printStackTrace();
        });
    }

    @Override
    public void testFailure(Failure failure) {
        try {
            Pumps.free();
        } catch (java.io.IOException noBackend) {
            // A test without the stand-ins.
        }
    }
}
