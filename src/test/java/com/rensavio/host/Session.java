package com.rensavio.host;

import android.app.Activity;

import com.rensavio.feature_usermanager.login.view.AidLoginActivity;
import com.rensavio.feature_usermanager.login.view.AidValidCodeActivity;
import com.rensavio.feature_usermanager.login.view.SetPwdActivity;
import com.rensavio.ispring.view.RensavioActivity;
import com.rensavio.lib_util.SpUtils;

import java.util.function.BooleanSupplier;

/**
 * A logged-in session for tests, made as a user makes one: through the app's own sign-up screens.
 */
public final class Session {

    /** The password accounts are signed up with (letters and digits, as SetPwdActivity asks). */
    public static final String PASSWORD = "abc12345";

    private Session() {
    }

    /** Opens the app, its first-run screens agreed to before, and waits for the main screen. */
    public static Host mainScreen() throws Exception {
        SpUtils.save("PROTOCAL_AGREE", true);
        SpUtils.save("IS_SHOW_GUIDE", true);
        Host host = new Host().launch();
        await(host, RensavioActivity.class);
        return host;
    }

    /**
     * From the main screen: the health tab asks for login, the SMS login screen takes the number
     * (one the backend does not know, so it turns to sign-up), the code from the SMS, then the
     * password twice. Ends on the main screen, logged in, with a home of its own.
     */
    public static void signUpAndLogIn(Host host, String phone) throws InterruptedException {
        host.tap("llHealthy");
        await(host, AidLoginActivity.class);
        host.type("etMobile", phone);
        // The number is checked with the backend; its answer enables the button.
        until(host, () -> host.find("tvGetValidCode").isEnabled(), "the number checked");
        host.tap("ivSelect");
        host.tap("tvGetValidCode");
        await(host, AidValidCodeActivity.class);
        host.type("viewMobileVerify", StandIns.sms(phone));
        await(host, SetPwdActivity.class);
        // The confirmation first: the button follows whichever field matches last.
        host.type("etPsw1", PASSWORD);
        host.type("etPsw", PASSWORD);
        host.tap("tvGetValidCode");
        await(host, RensavioActivity.class);
        // The session's first answers: user info, the home and its members.
        host.waitMs(500);
    }

    /** From the main screen: Mine, Settings, Log out, confirmed. Ends on the login entry. */
    public static void logOut(Host host) {
        host.tap("llMine");
        host.tap("Settings");
        host.tap("tvLoginOut");
        host.tap("tvOk");
        await(host, AidLoginActivity.class);
        // The login screen toasts "Logged out" 200 ms after it opens.
        host.waitMs(300);
    }

    private static void await(Host host, Class<? extends Activity> screen) {
        until(host, () -> screen.isInstance(host.current()), screen.getSimpleName());
    }

    private static void until(Host host, BooleanSupplier done, String what) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.waitMs(20);
        }
        if (!done.getAsBoolean()) {
            throw new IllegalStateException("waited in vain for " + what + ":\n" + host.screen());
        }
    }
}
