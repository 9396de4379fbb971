package com.rensavio.feature_bleprotocol.manager.localwifi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rensavio.host.Host;
import com.rensavio.host.Pumps;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.IWifiDeviceConnectListener;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pump over the local Wi-Fi through the app's WifiCommandServer, as the pump screen calls it,
 * against the pump stand-in and the phone's Wi-Fi the host gives (adding a pump and its screen:
 * AddPumpTest, LocalWifiBedActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWifiPumpTest {

    private static final String HOME_SSID = Pumps.HOME_SSID;
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Launches the app and returns its local Wi-Fi service. */
    private WifiCommandServer start(Host host) throws Exception {
        host.launch();
        return (WifiCommandServer) ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
    }

    private void await(Host host, String event, long ms) {
        BooleanSupplier seen = () -> events.contains(event);
        for (long end = System.currentTimeMillis() + ms; !seen.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.waitMs(50);
        }
        assertTrue("no " + event + " in " + events, seen.getAsBoolean());
    }

    private IWifiDeviceConnectListener connectListener() {
        return new IWifiDeviceConnectListener() {
            @Override
            public void onConnectSuccess(int wifiType) {
                events.add("connected " + wifiType);
            }

            @Override
            public void onConnectFail(int code) {
                events.add("fail " + code);
            }

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onBedChange(String tag) {
            }
        };
    }

    @Test
    public void pumpNotFoundByMdnsFailsWithCode4() throws Exception {
        Host host = new Host();
        WifiCommandServer pumps = start(host);
        // A pump given the home Wi-Fi whose address the app has not learnt, and which is not on the
        // network: only other services answer mDNS.
        AidLocalDeviceBean gone = new AidLocalDeviceBean("ReST-FFFF", HOME_SSID, "home-pass", "");
        gone.setDevId(9001);
        LocalDeviceHelper.insert(gone);
        pumps.switchDevice(9001);
        pumps.connectBed(0, connectListener());
        await(host, "fail 4", 20000);
        assertEquals(List.of("fail 4"), events);
        pumps.releasePump("test");
    }
}
