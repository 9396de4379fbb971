/*
 * Drives the app's launch through Host from a fresh start. Agreeing to the privacy dialog and
 * passing the guide reaches RensavioActivity and stores both flags. Refusing the dialog closes the
 * app. With both flags saved beforehand, the splash alone leads on to the main screen.
 */
package com.rensavio.ispring.view;

import com.rensavio.host.Host;
import com.rensavio.lib_util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The first run: privacy dialog, guide pages, splash, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void firstRunAgreesWalksTheGuideAndOpensTheMainScreen() throws Exception {
        Host host = new Host().launch();
        assertTrue(host.screen().contains("dialog: PrivacyDlg"));
        host.tap("tvOk");
        // A 900 px swipe to the left moves the guide pager on to its next page, where tvStart is
        // then tapped.
        host.drag("viewPager", -900, 0);
        host.waitMs(300);
        host.tap("tvStart");
        // 2500 ms gives the splash time to hand over to the main screen before the activity is
        // checked.
        host.waitMs(2500);
        assertEquals(RensavioActivity.class, host.current().getClass());
        assertTrue(SpUtils.getBoolean("PROTOCAL_AGREE", false));
        assertTrue(SpUtils.getBoolean("IS_SHOW_GUIDE", false));
    }

    @Test
    public void rejectingThePrivacyDialogClosesTheApp() throws Exception {
        Host host = new Host().launch();
        host.tap("tvCancel");
        assertTrue(host.isClosed());
    }

    @Test
    public void aSeenGuideGoesFromTheSplashToTheMainScreen() throws Exception {
        SpUtils.save("PROTOCAL_AGREE", true);
        SpUtils.save("IS_SHOW_GUIDE", true);
        Host host = new Host().launch();
        assertEquals(LauncherActivity.class, host.current().getClass());
        host.waitMs(2500);
        assertEquals(RensavioActivity.class, host.current().getClass());
    }
}
