package com.rensavio.feature_devicemanager.view;

import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The Bluetooth debug console, reached from the bed's settings card "Bluetooth debug": it
 * connects to the bed, sends the typed command as it is and shows what the bed sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class TestFragmentActvityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void aTypedCommandMovesTheBedAndItsAnswersShow() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730801");
        bed = Beds.place("A4:C1:38:73:00:81", "D102");
        Beds.add(host, bed, "Guest bed", null);

        host.tap("Guest bed");
        // The remote connects to the bed before its settings are opened.
        Beds.awaitGone(host, "clEnableArea", 8000);
        host.tap("ivMenu");
        host.tap("Bluetooth debug");
        assertEquals(TestFragmentActvity.class, host.current().getClass());
        // Connected: what the bed sends shows.
        Beds.await(host, "BedInfo", 5000);
        host.type("etSend", "{\"seq\":1,\"vendor\":[{\"sid\":\"HeadAngle\",\"data\":20}]}");
        host.tap("tvSend");
        Beds.await(host, "{\"errorCode\":0}", 5000);
        for (int i = 0; i < 100 && bed.angle[0] != 20; i++) {
            host.waitMs(50);
        }
        assertEquals(20, bed.angle[0]);

        // Once the console is closed, losing the bed no longer reaches it.
        host.back();
        Beds.remove(bed);
        for (int i = 0; i < 20; i++) {
            host.waitMs(50);
            assertNotEquals("正在连接蓝牙", host.toast());
        }
    }
}
