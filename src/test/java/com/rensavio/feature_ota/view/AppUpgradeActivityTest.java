package com.rensavio.feature_ota.view;

import android.content.Intent;
import android.net.Uri;

import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app upgrade: Settings finds a newer version, the upgrade downloads its package (size
 * and MD5 checked against the server's) and hands it to the package installer through the app's
 * FileProvider. An app that is already the newest is told so and stays where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {

    private static Host checkForUpdates(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        host.tap("llMine");
        host.tap("Settings");
        host.waitMs(500);
        host.tap("Check for updates");
        return host;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Host host = checkForUpdates("13690009010");

        Await.screen(host, AppUpgradeActivity.class);
        Await.text(host, "New version 1.2.0.0 available");
        host.tap("tvConfirm");
        Await.text(host, "== other app: android.intent.action.VIEW");

        Intent install = host.handedOut();
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("com.rensavio.feature_ota.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk/V1.2.0.0.apk");
        assertEquals("/files/apk/V1.2.0.0.apk", uri.getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("release.txt")).readAllBytes()).contains("1.2.0.0"));
        }
    }

    @Test
    public void newestAppIsToldSo() throws Exception {
        // The app installed is the newest release the backend has.
        ContextUtil.init(RuntimeEnvironment.getApplication(), "1.2.0.0", 26);
        Host host = checkForUpdates("13690009011");

        Await.text(host, "Already the latest version");
        assertFalse(host.current() instanceof AppUpgradeActivity);
        assertNull(host.handedOut());
    }
}
