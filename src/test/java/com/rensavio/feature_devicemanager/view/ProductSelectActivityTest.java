package com.rensavio.feature_devicemanager.view;

import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Choosing the product to add: the catalogue's categories and product kinds, the add-device
 * help page from the title bar, and a bed kind opening the Bluetooth search.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectActivityTest {

    @Test
    public void theCatalogueTheHelpPageAndABedKindOpeningTheSearch() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730201");
        host.tap("llNoDeviceArea");
        Beds.await(host, "Air mattress", 3000);
        String screen = host.screen();
        assertEquals(ProductSelectActivity.class, host.current().getClass());
        assertTrue(screen.contains("\"Electric beds\"") && screen.contains("\"Smart electric bed\""));
        assertTrue(screen.contains("\"Smart mattresses\""));

        host.tap("ivMenu");
        assertEquals(AddDeviceDescription.class, host.current().getClass());
        assertTrue(host.screen().contains("How to add a device"));
        host.tap("ivBack");
        assertEquals(ProductSelectActivity.class, host.current().getClass());

        host.tap("Smart electric bed");
        assertEquals(DeviceScanDeviceActivity.class, host.current().getClass());
        // The Bluetooth search finds the beds in range.
        Beds.await(host, "A4:C1:38:00:D1:01", 8000);
    }
}
