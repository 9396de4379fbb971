package com.rensavio.feature_bleprotocol.manager.localwifi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rensavio.host.Host;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.blecommand.localwifi.ILocalWifiNotify;
import com.rensavio.lib_router.blecommand.localwifi.IWifiDeviceConnectListener;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.bean.BodyState;
import com.rensavio.lib_storage.bean.SurfacePressBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.WifiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pump over the local Wi-Fi (D6, E3) through the app's WifiCommandServer, as the add-pump and
 * pump screens call it, against the pump stand-in and the phone's Wi-Fi the host gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWifiPumpTest {

    private static final String HOME_SSID = "Home-WiFi";
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Launches the app, signed in (the token a login leaves), and returns its local Wi-Fi service. */
    private WifiCommandServer start(Host host) throws Exception {
        host.launch();
        HttpHelper.initToken("pump-test-token", 1);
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
    public void pumpIsRegisteredGivenTheHomeWifiFoundByMdnsAndStreamsItsState() throws Exception {
        Host host = new Host();
        WifiCommandServer pumps = start(host);
        String pumpSsid = WifiHelper.getAroundWifiDeviceInfo(ContextUtil.getContext()).stream()
                .filter(s -> s.startsWith("ReST-")).findFirst().get();
        pumps.setIBindDeviceListener(new WifiCommandServer.IBindDeviceListener() {
            @Override
            public void onRegistOk(boolean finished, String mac) {
                events.add("registered");
            }

            @Override
            public void onStartRegist() {
            }

            @Override
            public void onRegistFail() {
                events.add("register failed");
            }

            @Override
            public void onPumpConnecting() {
            }

            @Override
            public void onConnectPumpOk() {
                events.add("pump joined");
            }

            @Override
            public void onConnectPumpFail(int state) {
                events.add("pump not joined " + state);
            }
        });
        pumps.setmINetConfigListener(new WifiCommandServer.INetConfigListener() {
            @Override
            public void onNetWorking() {
            }

            @Override
            public void onNetWorkSuccess() {
                events.add("home wifi set");
            }

            @Override
            public void onNetWorkFail(int code) {
                events.add("home wifi failed " + code);
            }
        });
        // D6 as WifiAddDevicePresenter starts it: no bed yet, the pump product, left side.
        pumps.startRegist("", 2004, pumpSsid, 0, HOME_SSID, "home-pass", "A");
        // Well within the 12 s after which the app would scan the subnet instead of using mDNS.
        await(host, "home wifi set", 10000);
        assertTrue(events.toString(), events.contains("pump joined") && events.contains("registered"));
        AidLocalDeviceBean pump = LocalDeviceHelper.getLocalDeviceByPump(pumpSsid);
        String standIns = new String(Files.readAllBytes(Paths.get("target/standin/hosts"))).split(" ")[0];
        assertEquals(HOME_SSID, pump.getHomeSsid());
        assertEquals(standIns, pump.getHomeIp());
        assertEquals(HOME_SSID, WifiHelper.getConnectWifiSsid(ContextUtil.getContext()));

        // E3: the pump screen connects from the home Wi-Fi, reads the bed and follows its stream.
        pumps.switchDevice(pump.getDevId());
        pumps.addNotify("test", new ILocalWifiNotify() {
            @Override
            public void onNotifyAirData(String data) {
                if (data.contains("\"targets\":[30,30,30,30]") && data.contains("\"pressures\":[30,30,30,30]")) {
                    events.add("air at 30");
                }
            }
        });
        pumps.connectBed(0, connectListener());
        await(host, "connected 1", 5000);
        pumps.getWifiDeviceProperty("GET_BODY", new IReadDeviceCallback<BodyState>() {
            @Override
            public void onResult(BodyState body) {
                events.add("on bed " + body.isPresent());
            }

            @Override
            public void onFail() {
            }
        });
        pumps.getWifiDeviceProperty("GET_SURFACE", new IReadDeviceCallback<SurfacePressBean>() {
            @Override
            public void onResult(SurfacePressBean surface) {
                events.add("surface " + (surface.getPressures().length > 0 ? "map" : "error"));
            }

            @Override
            public void onFail() {
            }
        });
        await(host, "on bed true", 3000);
        await(host, "surface map", 3000);
        pumps.setWifiDeviceProperty("SET_MANUAL_PROFILE", new int[]{30, 30, 30, 30}, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                events.add("profile set");
            }

            @Override
            public void onFail() {
            }
        });
        await(host, "air at 30", 5000);
        pumps.releasePump("test");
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
