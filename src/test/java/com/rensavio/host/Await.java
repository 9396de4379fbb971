package com.rensavio.host;

import android.app.Activity;

/**
 * Waits as a user waits for an answer to show: the host runs until the screen shows it, up to
 * 5 s, else the test fails with the screen.
 */
public final class Await {

    private Await() {
    }

    /** Until the screen (activity, dialogs, toasts) shows the text. */
    public static String text(Host host, String text) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            String screen = host.screen();
            seen.append(screen);
            if (seen.indexOf(text) >= 0) {
                return screen;
            }
            host.waitMs(20);
        }
        throw new AssertionError("the screen did not show \"" + text + "\":\n" + host.screen());
    }

    /** Until the activity in front is one of that class. */
    public static <T extends Activity> T screen(Host host, Class<T> type) {
        for (int i = 0; i < 250 && !type.isInstance(host.current()); i++) {
            host.waitMs(20);
        }
        if (!type.isInstance(host.current())) {
            throw new AssertionError("not on " + type.getSimpleName() + ":\n" + host.screen());
        }
        return type.cast(host.current());
    }
}
