package com.rensavio.feature_devicemanager.view;

import android.view.View;
import android.widget.TextView;

import com.rensavio.feature_devicemanager.R;
import com.rensavio.host.Beds;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Bluetooth search for beds: each bed in range is listed with its product, looked up in
 * the cloud by its advert, with Connect; a bed someone already bound shows who instead.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanDeviceActivityTest {

    private Bed bed;

    @After
    public void takeTheBedAway() {
        Beds.remove(bed);
    }

    @Test
    public void theBedsInRangeAreListedWithTheirProductAndConnect() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730301");
        bed = Beds.place("A4:C1:38:73:00:31", "D102");
        Beds.scan(host, bed);

        View row = Beds.row(host, bed);
        assertEquals("Smart bed D102", ((TextView) row.findViewById(R.id.tvCategoryName)).getText().toString());
        assertEquals("Electric beds", ((TextView) row.findViewById(R.id.tvTypeName)).getText().toString());
        assertTrue(row.findViewById(R.id.tvConnect).isShown());
        // The beds the host put in range are found too.
        Beds.await(host, "A4:C1:38:00:D1:01", 3000);
        Beds.await(host, "A4:C1:38:00:D1:02", 3000);
    }

    @Test
    public void aBedAlreadyBoundShowsWhoAddedItInsteadOfConnect() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13700730302");
        bed = Beds.place("A4:C1:38:73:00:32", "D102");
        Beds.add(host, bed, "Guest bed", null);

        Beds.scan(host, bed);
        View row = Beds.row(host, bed);
        assertEquals("Already added by 137****0302", ((TextView) row.findViewById(R.id.tvUserAdded)).getText().toString());
        assertFalse(row.findViewById(R.id.tvConnect).isShown());
    }
}
