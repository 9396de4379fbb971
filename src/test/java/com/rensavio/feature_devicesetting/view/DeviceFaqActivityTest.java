package com.rensavio.feature_devicesetting.view;

import android.webkit.WebView;

import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service center: the app's questions from the backend; an answer shown as text, and one
 * that is a page, opened in the answer screen's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFaqActivityTest {

    @Test
    public void questionsAndAnswers() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13690009013");
        host.tap("llMine");
        host.tap("Service center");
        Await.text(host, "tvName TextView \"How do I change my phone number?\"");

        host.tap("How do I add a bed?");
        Await.screen(host, FaqDetailActivity.class);
        Await.text(host, "tvFaqDetail AppCompatTextView \"On the Home tab tap +, then Add device");
        host.back();
        host.tap("Why is my sleep report empty?");
        FaqDetailActivity detail = Await.screen(host, FaqDetailActivity.class);
        host.waitMs(500);
        WebView web = detail.findViewById(com.rensavio.feature_devicesetting.R.id.webview);
        assertEquals("https://appapi.example/faq/3", shadowOf(web).getLastLoadedUrl());
    }
}
