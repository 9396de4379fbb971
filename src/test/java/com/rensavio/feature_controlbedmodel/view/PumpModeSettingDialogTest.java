package com.rensavio.feature_controlbedmodel.view;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rensavio.host.Host;
import com.rensavio.host.Pumps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pump mode dialog from the pump screen. Manual: dragging the head zone sets the pump's
 * manual profile, its air moves there and the zone shows the pressure the stream reports; "half"
 * sets every zone to 25. Auto: a firmness step sets the pump's firmness in pressure mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpModeSettingDialogTest {

    @Rule
    public final Pumps.Screen pump = new Pumps.Screen();

    @Test
    public void manualZonesAndHalfThenAutoFirmness() throws Exception {
        Host host = pump.open("13900000704");
        host.tap("ivDevice");
        assertTrue(host.screen(), host.screen().contains("tvTitle AppCompatTextView \"Manual\""));

        host.drag("ivScroll", 0, -150);
        Pumps.until(host, () -> head(Pumps.state().getAsJsonObject("preferences").getAsJsonArray("manualprofile")) > 25, "a higher head target", 10000);
        int target = head(Pumps.state().getAsJsonObject("preferences").getAsJsonArray("manualprofile"));
        assertEquals("manual", Pumps.state().getAsJsonObject("preferences").get("mode").getAsString());
        Pumps.until(host, () -> host.screen().contains("tvHeadValue AppCompatTextView \"" + target + "\""), "the head at " + target, 12000);

        host.tap("tvHalf");
        Pumps.until(host, () -> Pumps.state().getAsJsonObject("preferences").getAsJsonArray("manualprofile").toString().equals("[25,25,25,25]"), "half", 10000);
        host.tap("tvCancel");

        host.tap("llAutoModel");
        assertTrue(host.screen(), host.screen().contains("tvTitle AppCompatTextView \"Auto\""));
        // Firmness one step up (the first "+", 1..40 on screen, x1.25 on the pump).
        double before = firmness();
        // The dialog shows the pump's firmness once the pump has answered its read.
        Pumps.until(host, () -> host.screen().contains("tvProgress AppCompatTextView \"" + (int) (before / 1.25) + "\""), "the firmness read", 10000);
        host.tap("ivAdd");
        Pumps.until(host, () -> "pressure".equals(mode()) && firmness() > before, "auto firmness", 10000);
        host.tap("tvCancel");
    }

    private static int head(JsonArray profile) {
        return profile.get(0).getAsInt();
    }

    private static String mode() {
        return Pumps.state().getAsJsonObject("preferences").get("mode").getAsString();
    }

    private static double firmness() {
        JsonObject p = Pumps.state().getAsJsonObject("preferences");
        return p.get("firmness").getAsDouble();
    }
}
