package com.rensavio.feature_devicesetting.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The hidden server switch: logged out, a finger held on the Mine tab's hidden spot for over
 * 5 s opens it with the server in use marked; a choice clears the app's data, saves the server and
 * ends the process (System.exit). Here the exit is stopped, so the JVM of the tests lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchDlgTest {

    /** Stops System.exit while the choice runs: the exit is what ends the app's process. */
    private static final class NoExit extends SecurityManager {
        int status = -1;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void choiceClearsDataAndKeepsTheServer() throws Exception {
        Host host = Session.mainScreen();
        host.tap("llMine");

        host.hold("ivHide", 5200);
        Await.text(host, "== dialog: ServerSwitchDlg");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getColor(R.color.gray_transparent), ((ColorDrawable) host.find("tvRelease").getBackground()).getColor());

        NoExit noExit = new NoExit();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(noExit);
        try {
            host.tap("tvDevelop");
        } catch (SecurityException stopped) {
            // The exit, stopped: the app's process would end here.
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(1, noExit.status);
        assertFalse(SpUtils.getBoolean("PROTOCAL_AGREE", false));
        assertEquals(1, ContextUtil.getCurrentServerId());
    }
}
