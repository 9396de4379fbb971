/*
 * Drives the BLE stack against one bed at a time. launch starts the host and takes the
 * BleCommandServer, connect points AidBleManager at a MAC and waits for connect state 2, and
 * register and openSession then run registration and the session. After that, reads, writes and
 * notifications are checked against the Bed object's own fields. Every helper blocks through
 * await, which polls the host, and notifications collect in the shared heard list through
 * listener. leave undoes the registration, session, notify listener and connection after each
 * test, and removes a bed added by place.
 */
package com.rensavio.feature_bleprotocol.api;

import com.clj.fastble.BleManager;
import com.rensavio.host.Host;
import com.rensavio.lib_ble.AidBleDevice;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleScanListener;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_commonui.bean.httpbean.ConfigSettingBean;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.IBleDevRegistCallback;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.standin.bed.Bed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Below the screens: the app's BLE stack (AidBleManager, BleCommandApi and the managers
 * behind it) against the bed stand-in, called as the add-device flow and the bed remote call it.
 */
@RunWith(RobolectricTestRunner.class)
public class BleCommandApiTest {

    private Host host;
    private BleCommandServer ble;
    /** A bed this test put in range, taken away again after it. */
    private Bed own;
    /**
     * Each entry is {sid, value}, in the order notifications arrive; later steps search it by sid.
     */
    private final List<Object[]> heard = new ArrayList<>();
    private final INotifyDataListener listener = new INotifyDataListener() {
        @Override
        public void onNotify(Object value, String sid) {
            heard.add(new Object[]{sid, value});
        }

        // Wi-Fi notifications are dropped; the Wi-Fi test reads its result from onNotify instead.
        @Override
        public void onWifiNotify(String key, String data) {
        }
    };

    @Test
    public void scanConnectRegisterOpenSessionAndMoveTheHead() throws Exception {
        launch();
        List<AidBleDevice> found = new ArrayList<>();
        AidBleManager.getInstance().registerScanListener(new IAidBleScanListener() {
            @Override
            public void onScanChange(int state) {
            }

            @Override
            public void onScanRefresh(List<AidBleDevice> devices) {
                // Each refresh replaces the whole list, so await looks for the bed in the latest
                // scan results only.
                found.clear();
                found.addAll(devices);
            }
        });
        AidBleManager.getInstance().scanBle();
        Bed bed = Bed.inRange().get(0);
        await(() -> found.stream().anyMatch(d -> d.getDeviceMac().equals(bed.mac)));
        AidBleManager.getInstance().stopScan();
        AidBleDevice seen = found.stream().filter(d -> d.getDeviceMac().equals(bed.mac)).findFirst().get();
        // Parses the broadcast bytes of the scanned bed into named fields; before registration the
        // bed reports is_device false.
        Map<String, Object> advert = ble.getAdverData(seen.getBroadcastData());
        assertEquals("D101", advert.get("productCode"));
        assertEquals("RSV", advert.get("brandCode"));
        assertEquals(false, advert.get("is_device"));

        connect(bed.mac, "D101");
        // A Long means onSuccess gave a did; a String would be the failure message.
        assertTrue(register(1001) instanceof Long);
        assertTrue(bed.getName().startsWith("AI-"));
        openSession("D101");
        // Registered before the write so that the HeadAngle notifications sent while the head is
        // moving are caught as well.
        ble.notifyData(listener);
        AtomicReference<Boolean> written = new AtomicReference<>();
        ble.writeConfigControl("HeadAngle", 30, setCallback(written));
        await(() -> heard.stream().anyMatch(h -> h[0].equals("BedAngle")));

        assertEquals(Boolean.TRUE, written.get());
        assertEquals(30, bed.angle[0]);
        // A HeadAngle strictly between 0 and 30 shows the angle is reported on the way to the
        // target, not only at its end.
        assertTrue(heard.stream().anyMatch(h -> h[0].equals("HeadAngle") && (Integer) h[1] > 0 && (Integer) h[1] < 30));
        Object[] arrived = heard.stream().filter(h -> h[0].equals("BedAngle")).findFirst().get();
        assertEquals(30, ((BedAngelBean) arrived[1]).getHead());
    }

    @Test
    public void aBedOutOfPairingRefusesRegistration() throws Exception {
        launch();
        Bed bed = place(new Bed("A4:C1:38:00:EE:01", "D102"));
        // Set before connecting, so registration meets a bed that refuses pairing; the name then
        // keeps its "RV-" prefix.
        bed.pairingOpen = false;
        connect(bed.mac, "D102");
        assertTrue(register(1002) instanceof String);
        assertTrue(bed.getName().startsWith("RV-"));
    }

    @Test
    public void wifiSetWithAWrongKeyFails() throws Exception {
        launch();
        Bed bed = place(new Bed("A4:C1:38:00:EE:02", "D101"));
        connect(bed.mac, "D101");
        register(1001);
        openSession("D101");
        AtomicReference<Map<String, Integer>> ssids = new AtomicReference<>();
        ble.readConfigControl("WifiMod:SsidList", new IReadDeviceCallback<Map<String, Integer>>() {
            @Override
            public void onResult(Map<String, Integer> list) {
                ssids.set(list);
            }

            @Override
            public void onFail() {
            }
        });
        await(() -> ssids.get() != null);
        assertTrue(ssids.get().containsKey("Rensavio-Home"));

        ble.notifyData(listener);
        AtomicReference<Boolean> written = new AtomicReference<>();
        // The bean carries the SSID and a key the bed does not accept.
        ble.writeConfigControl("WifiMod:WifiSet", new ConfigSettingBean("Rensavio-Home", "not-the-key"), setCallback(written));
        await(() -> heard.stream().anyMatch(h -> h[0].equals("WifiMod:WifiSet")));
        // The write itself succeeds; the failed join shows only in the notified result, which must
        // be non-zero, while the bed's SSID stays empty.
        assertEquals(Boolean.TRUE, written.get());
        Object result = heard.stream().filter(h -> h[0].equals("WifiMod:WifiSet")).findFirst().get()[1];
        assertFalse(Integer.valueOf(0).equals(result));
        assertEquals("", bed.wifiSsid);
    }

    /** Leaves as the add-device screen does (BleAddDevicePresenter.release). */
    @After
    public void leave() {
        AidBleManager.getInstance().unregisterConnectListener("test");
        ble.releaseRegist();
        ble.releaseSession();
        ble.unregisterNotify(listener);
        // Disconnects whatever MAC the manager holds at this point, which covers the first test's
        // bed as well.
        AidBleManager.getInstance().disConnectDevice(AidBleManager.getInstance().getCurrentMac());
        if (own != null) {
            BleManager.getInstance().removePeripheral(own);
        }
        // Gives callbacks from the teardown calls time to run before the next test launches the
        // host.
        host.waitMs(100);
    }

    /**
     * Keeps the bed in own so leave can remove it; one such bed per test.
     */
    private Bed place(Bed bed) {
        own = bed;
        BleManager.getInstance().addPeripheral(bed);
        return bed;
    }

    /**
     * Starts the app (the stand-ins and the beds come with it) and takes the service as the app
     * does. Registration asks the cloud with the user's token; until the tests can sign in through
     * the screens, HttpHelper gets one as UserManager hands it over after a login.
     */
    private void launch() throws Exception {
        host = new Host().launch();
        // Set before the server is taken, so registration has a token when it asks the cloud.
        HttpHelper.initToken("token-of-a-signed-in-user", 1);
        ble = (BleCommandServer) RouterManager.getInstance().findServer("/blecommand/BleCommandServer");
    }

    /** Selects and connects the bed as BleAddDevicePresenter does, until the link is ready (state 2). */
    private void connect(String mac, String productCode) {
        AtomicReference<Integer> state = new AtomicReference<>();
        AidBleManager.getInstance().switchDevice(mac, productCode);
        // Registered after switchDevice and before connectBle so no state change caused by
        // connectBle is missed; the "test" key lets leave remove it.
        AidBleManager.getInstance().registerConnectListener("test", (address, s) -> state.set(s));
        AidBleManager.getInstance().connectBle();
        await(() -> Integer.valueOf(2).equals(state.get()));
    }

    /** Registers the connected bed (AddDeviceResponcity.tryRegDevice): the did, or the failure's message. */
    private Object register(int pid) {
        // Stays null until either callback fires; register returns the first outcome as it stood
        // when await saw it set.
        AtomicReference<Object> outcome = new AtomicReference<>();
        ble.initRegist(new IBleDevRegistCallback() {
            @Override
            public void onSuccess(long did) {
                outcome.set(did);
            }

            @Override
            public void onFail(String msg) {
                outcome.set(msg);
            }
        }, pid);
        await(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Opens the encrypted session and selects BLE, as AddDeviceResponcity does on onSessionStart. */
    private void openSession(String productCode) {
        AtomicReference<Boolean> started = new AtomicReference<>();
        ble.initSession(productCode, "1", new ISessionCallback() {
            @Override
            public void onSessionStart() {
                // Runs before started is set, so the connect type is already 1 when openSession
                // returns.
                ble.setConnectType(1);
                started.set(true);
            }

            @Override
            public void onFail(String tag, String msg) {
                started.set(false);
            }
        });
        await(() -> started.get() != null);
        // A null left by a silent session would already have failed inside await; this line tells
        // success from onFail.
        assertEquals(Boolean.TRUE, started.get());
    }

    /**
     * The reference stays null until the command answers, then holds true for success or false for
     * failure.
     */
    private static ISetCommandCallback setCallback(AtomicReference<Boolean> result) {
        return new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                result.set(true);
            }

            @Override
            public void onFail() {
                result.set(false);
            }
        };
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, and returns at once if the condition
     * already holds.
     */
    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.waitMs(100);
        }
        // A condition still false after the last poll fails the test here instead of letting it
        // carry on.
        assertTrue(condition.getAsBoolean());
    }
}
