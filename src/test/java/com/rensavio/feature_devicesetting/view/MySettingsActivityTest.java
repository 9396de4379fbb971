package com.rensavio.feature_devicesetting.view;

import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.host.Await;
import com.rensavio.host.BackendState;
import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Push notifications: on for a new account; switched off and on again, each time kept by the
 * backend, and shown again the next time Settings opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingsActivityTest {

    private static int notice() throws Exception {
        String uid = String.valueOf(UserManager.getInstance().getUid());
        return BackendState.part("PushSettingApi").getAsJsonObject("notice").get(uid).getAsInt();
    }

    @Test
    public void pushSwitchIsKept() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13690009008");
        host.tap("llMine");
        host.tap("Settings");
        Await.text(host, "switchBt SwitchCompat [checked]");
        // The screen reads the setting and writes it back at once (PushStateAction): let both land.
        host.waitMs(1000);

        host.tap("switchBtZoom");
        Await.text(host, "switchBt SwitchCompat [unchecked]");
        assertEquals(0, notice());
        host.back();
        host.tap("Settings");
        host.waitMs(1000);
        Await.text(host, "switchBt SwitchCompat [unchecked]");
        host.tap("switchBtZoom");
        Await.text(host, "switchBt SwitchCompat [checked]");
        assertEquals(1, notice());
    }
}
