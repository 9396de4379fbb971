/*
 * Opens About from the Mine tab, checks the version text, then opens the user agreement and the
 * privacy policy and compares the URL each WebView last loaded. page() taps a link, waits for
 * WebActivity, reads the URL through Robolectric's shadow, then goes back and waits for
 * AboutActivity, so the next call starts on the same screen.
 */
package com.rensavio.feature_devicesetting.view;

import android.webkit.WebView;

import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.lib_commonui.base.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * About: the app's version, and the user agreement and privacy policy opened in WebActivity
 * at the URLs the app config gave at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static String page(Host host, String link) {
        host.tap(link);
        WebActivity web = Await.screen(host, WebActivity.class);
        // Robolectric does not fetch the page, so the shadow's last loaded URL is what is checked.
        String url = shadowOf((WebView) web.findViewById(com.rensavio.lib_commonui.R.id.webview)).getLastLoadedUrl();
        host.back();
        // Waiting here keeps the second call from tapping its link before About is back in front.
        Await.screen(host, AboutActivity.class);
        return url;
    }

    @Test
    public void pagesOpenAtTheConfiguredUrls() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13690009012");
        host.tap("llMine");
        host.tap("About");
        Await.screen(host, AboutActivity.class);
        Await.text(host, "tvVersion TextView \"1.1.0.1\"");

        assertEquals("https://appapi.example/page/agreement", page(host, "tvUserProtocal"));
        assertEquals("https://appapi.example/page/privacy", page(host, "tvUserPrivacy"));
    }
}
