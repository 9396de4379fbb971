package com.rensavio.host;

import android.app.Activity;

import com.rensavio.feature_usermanager.login.view.AidValidCodeActivity;
import com.rensavio.feature_usermanager.login.view.SetPwdActivity;
import com.rensavio.ispring.view.RensavioActivity;
import com.rensavio.lib_util.SpUtils;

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
        host.waitMs(200);
        host.type("etMobile", phone);
        host.waitMs(300);
        host.tap("ivSelect");
        host.tap("tvGetValidCode");
        await(host, AidValidCodeActivity.class);
        host.type("viewMobileVerify", StandIns.sms(phone));
        await(host, SetPwdActivity.class);
        host.type("etPsw", PASSWORD);
        host.type("etPsw1", PASSWORD);
        host.tap("tvGetValidCode");
        await(host, RensavioActivity.class);
        // The session's first answers: user info, the home and its members.
        host.waitMs(500);
    }

    private static void await(Host host, Class<? extends Activity> screen) {
        for (int i = 0; i < 150 && !screen.isInstance(host.current()); i++) {
            host.waitMs(20);
        }
        if (!screen.isInstance(host.current())) {
            throw new IllegalStateException("sign-up did not reach " + screen.getSimpleName() + ":\n" + host.screen());
        }
    }
}
