package com.rensavio.feature_controlbedmodel.view;

import com.rensavio.host.Host;
import com.rensavio.host.Pumps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The pump presets. A preset of the strip sets the pump's manual profile; "Custom mode" lists
 * them, one opens for editing, "test" sends the edited zones to the pump and "save" keeps them,
 * so the preset then sets the edited profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpModelListActivityTest {

    @Rule
    public final Pumps.Screen pump = new Pumps.Screen();

    @Test
    public void presetsSetThePumpAndAnEditedOneIsTestedAndKept() throws Exception {
        Host host = pump.open("13900000705");
        host.tap("Firm");
        Pumps.until(host, () -> profile().equals("[50,50,50,50]"), "the firm preset", 10000);

        host.tap("rlManualEdit");
        assertTrue(host.current() instanceof PumpModelListActivity);
        host.tap("Comfort");
        assertTrue(host.current() instanceof PumpModelEditActivity);
        // The zones take the preset's values 100 ms after the screen opens.
        host.waitMs(300);
        host.drag("ivScroll", 0, -150);
        host.tap("tvTestModel");
        Pumps.until(host, () -> !profile().equals("[50,50,50,50]") && !profile().equals("[25,34,47,42]"), "the edited preset tested", 10000);
        String edited = profile();
        host.tap("tvSave");
        assertTrue(host.current() instanceof PumpModelListActivity);
        host.back();
        // The pump screen connects again as it comes back (its onStart).
        host.waitMs(1000);
        Pumps.until(host, () -> !host.screen().contains("clEnableArea"), "connected again", 10000);
        host.tap("Firm");
        Pumps.until(host, () -> profile().equals("[50,50,50,50]"), "the firm preset again", 10000);
        // The strip takes one tap in 800 ms.
        host.waitMs(800);
        host.tap("Comfort");
        Pumps.until(host, () -> profile().equals(edited), "the kept preset", 10000);
    }

    private static String profile() {
        return Pumps.state().getAsJsonObject("preferences").getAsJsonArray("manualprofile").toString();
    }
}
