/*
 * Fills the feedback form from the Mine tab, checks that submit is enabled only once type, text
 * and contact are all set, then submits and reads the backend's orders. The contact number is
 * typed with spaces on its own screen and comes back as digits only on the form and in the order.
 */
package com.rensavio.feature_devicesetting.view;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.host.Await;
import com.rensavio.host.BackendState;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Feedback: a type from the backend's list, the text and a contact number (3-4-4 on the
 * contact screen); submit is offered once all three are there, and the backend keeps the order.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsSubmitted() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13690009014");
        host.tap("llMine");
        host.tap("Feedback");
        Await.screen(host, FeedbackActivity.class);
        // Gives the page time before the type picker is opened.
        host.waitMs(500);

        host.tap("llFeedbackType");
        host.tap("App problem");
        host.type("etFeedbackContent", "The report page stays empty after a night on the bed.");
        // With a type and text but no contact yet, submit is still disabled.
        assertFalse(host.find("tvSubmit").isEnabled());
        host.tap("llContract");
        Await.screen(host, FeedbackContractActivity.class);
        // Typed with spaces; the form below and the backend order both show it as digits only.
        host.type("etMobile", "136 9000 9114");
        host.tap("tvSave");
        Await.text(host, "tvContract AppCompatTextView \"13690009114\"");
        assertTrue(host.find("tvSubmit").isEnabled());
        host.tap("tvSubmit");
        Await.text(host, "Submitted");
        Await.screen(host, RensavioActivity.class);

        JsonArray orders = BackendState.part("FeedbackApi").getAsJsonArray("orders");
        // Scans every order and keeps the last one whose uid matches the signed-in user.
        JsonObject order = null;
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getAsJsonObject().get("uid").getAsLong() == UserManager.getInstance().getUid()) {
                order = orders.get(i).getAsJsonObject();
            }
        }
        // The "App problem" type chosen above is stored as the order type "APP".
        assertEquals("APP", order.get("orderType").getAsString());
        assertEquals("13690009114", order.get("mobile").getAsString());
    }
}
