// Part of the backend stand-in: an electric bed's cloud side (its properties as the IoT cloud
// holds them, Wi-Fi control writes and reads) and the push WebSocket ws://push-server.example/ws/<token>.
package com.rensavio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud "Wi-Fi control" of a bed (AidWifiCtrlManager, BleCommandManager): the cloud keeps each
 * bed's properties (HeadAngle, WaistAngle, LegAngle, SnoreConf, Massage, AlarmClock, ChildLock,
 * OnBed, online) and is the bed's end of the link: a write (the app's thingprop paths) changes them, unless the child lock holds the bed, and every change goes to
 * the app as a push {uid, did, module, msgMap} over the WebSocket of each signed-in user of the
 * bed. Reads (getlocalprop, getlocallist, alarmclock) answer from the same state. Whether the bed
 * is online and who lies on it is what the bed itself last told the cloud (DeviceApi).
 */
final class ThingApi implements Backend.Part {

    private static final String[] ANGLES = {"HeadAngle", "WaistAngle", "LegAngle"};
    private static final int[] MAX = {60, 8, 40};

    private transient Backend backend;
    private transient Push push;
    /** did to the bed's properties, by the names the app's pushes and reads use. */
    Map<Long, Map<String, JsonElement>> things;

    @Override
    public void reset() {
        things = new LinkedHashMap<>();
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("POST", "/amelectricbed/app/propertysnapshot/getlocalprop", this::readOne);
        b.route("GET", "/amelectricbed/app/propertysnapshot/getlocallist", this::readAll);
        b.route("GET", "/amelectricbed/app/propertysnapshot/getlocalprop/alarmclock", this::clocks);
        b.route("POST", "/amelectricbed/app/thingprop/angleset", r -> write(r, Long.parseLong(r.arg(0)), r.body));
        b.route("POST", "/amelectricbed/app/thingprop/snoreset", r -> write(r, Long.parseLong(r.arg(0)), r.body));
        b.route("POST", "/amelectricbed/app/thingprop/massagesetv2", r -> write(r, Long.parseLong(r.arg(0)),
                obj("massage", JsonParser.parseString(r.raw))));
        b.route("POST", "/amelectricbed/app/thingprop/alarmclockset", r -> write(r, Long.parseLong(r.arg(0)),
                obj("AlarmClock", new com.google.gson.JsonPrimitive(alarm(r.body)))));
    }

    /** Starts the push WebSocket on its own address (the pump holds port 80 of the first one). */
    void startPush(String ip, int port) {
        push = new Push(new InetSocketAddress(ip, port));
        push.setReuseAddr(true);
        push.start();
    }

    /** Sends a push {uid, did, module, msgMap} to each push WebSocket of the user. */
    void send(long uid, long did, String module, JsonObject msgMap) {
        JsonObject msg = new JsonObject();
        msg.addProperty("did", did);
        msg.addProperty("module", module);
        msg.add("msgMap", msgMap);
        push.send(uid, msg);
    }

    /** The bed's properties; a bed the cloud has not heard of yet starts flat, unlocked, all off. */
    private Map<String, JsonElement> thing(long did) throws Backend.ApiError {
        DeviceApi.Device d = device(did);
        Map<String, JsonElement> t = things.computeIfAbsent(did, k -> {
            Map<String, JsonElement> m = new LinkedHashMap<>();
            for (String a : ANGLES) {
                m.put(a, num(0));
            }
            m.put("SnoreConf", num(0));
            m.put("Massage", JsonParser.parseString("{\"type\":0,\"vol\":0,\"duration\":0,\"countdown\":0}"));
            m.put("AlarmClock", new com.google.gson.JsonPrimitive(""));
            m.put("ChildLock", num(0));
            return m;
        });
        t.put("online", num(d.online));
        t.put("OnBed", num(d.onBedL + d.onBedR > 0 ? 1 : 0));
        return t;
    }

    private DeviceApi.Device device(long did) throws Backend.ApiError {
        for (DeviceApi.Device d : backend.part(DeviceApi.class).devices) {
            if (d.did == did) {
                return d;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "no device " + did);
    }

    /** DEVICE_READ_ONE_STATE: {identifier} in the body, the did after the path. */
    private Object readOne(Backend.Req r) throws Backend.ApiError {
        r.uid();
        long did = Long.parseLong(r.arg(0));
        String id = r.str("identifier");
        JsonElement v = thing(did).get(id);
        if (v == null) {
            throw new Backend.ApiError(Backend.FAIL, "no property " + id);
        }
        return reading(did, id, v);
    }

    private Object readAll(Backend.Req r) throws Backend.ApiError {
        r.uid();
        long did = Long.parseLong(r.arg(0));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : thing(did).entrySet()) {
            list.add(reading(did, e.getKey(), e.getValue()));
        }
        return list;
    }

    /** DeviceReadHttpReult: the value as text (numbers plain, objects as JSON). */
    private static Map<String, Object> reading(long did, String id, JsonElement v) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("did", did);
        out.put("identifier", id);
        out.put("dataValue", v.isJsonPrimitive() ? v.getAsString() : v.toString());
        return out;
    }

    /** CARE_CLOCK: the alarm string's 12-character entries as ClockHttpBean (enable, hh, mm, days). */
    private Object clocks(Backend.Req r) throws Backend.ApiError {
        r.uid();
        String s = thing(Long.parseLong(r.arg(0))).get("AlarmClock").getAsString();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i + 12 <= s.length(); i += 12) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("enable", s.charAt(i) - '0');
            c.put("hour", Integer.parseInt(s.substring(i + 1, i + 3)));
            c.put("min", Integer.parseInt(s.substring(i + 3, i + 5)));
            c.put("weekList", s.substring(i + 5, i + 12));
            list.add(c);
        }
        return list;
    }

    /** alarmclockset's {thingAlarmClockSetDtos:[ClockHttpBean]} as the bed's AlarmClock string. */
    private static String alarm(JsonObject in) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : in.getAsJsonArray("thingAlarmClockSetDtos")) {
            JsonObject c = e.getAsJsonObject();
            s.append(c.get("enable").getAsInt() == 1 ? '1' : '0')
                    .append(String.format("%02d%02d", c.get("hour").getAsInt(), c.get("min").getAsInt()))
                    .append(c.get("weekList").getAsString());
        }
        return s.toString();
    }

    /**
     * Applies the written keys (the app's command keys, e.g. headAngle, or the sids themselves)
     * and pushes what changed. BaseHttpDeviceState: errorCode "0"; "1" offline; "3" child lock.
     */
    private Object write(Backend.Req r, long did, JsonObject in) throws Backend.ApiError {
        long uid = r.uid();
        Map<String, JsonElement> t = thing(did);
        Map<String, JsonElement> changed = new LinkedHashMap<>();
        String error = t.get("online").getAsInt() == 0 ? "1" : "0";
        for (Map.Entry<String, JsonElement> e : in == null ? new JsonObject().entrySet() : in.entrySet()) {
            String key = sid(e.getKey());
            if (error.equals("0") && key != null) {
                int a = java.util.Arrays.asList(ANGLES).indexOf(key);
                if (a >= 0 && t.get("ChildLock").getAsInt() != 0) {
                    error = "3";
                } else {
                    JsonElement v = a >= 0 ? num(Math.max(0, Math.min(MAX[a], e.getValue().getAsInt()))) : e.getValue();
                    if (!v.equals(t.get(key))) {
                        t.put(key, v);
                        changed.put(key, v);
                    }
                }
            }
        }
        if (!changed.isEmpty()) {
            JsonObject map = new JsonObject();
            changed.forEach(map::add);
            long bound = device(did).bindUid;
            long to = bound != 0 ? bound : uid;
            // The bed reports the change back through the cloud a moment after the write's answer.
            backend.later(200, () -> send(to, did, "PROPERTY", map));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errorCode", error);
        out.put("value", null);
        return out;
    }

    /** The property a written key names: headAngle -> HeadAngle, snoreConf -> SnoreConf, ... */
    private static String sid(String key) {
        for (String s : new String[]{"HeadAngle", "WaistAngle", "LegAngle", "SnoreConf", "Massage", "AlarmClock"}) {
            if (s.equalsIgnoreCase(key)) {
                return s;
            }
        }
        return null;
    }

    private static JsonElement num(int v) {
        return new com.google.gson.JsonPrimitive(v);
    }

    private static JsonObject obj(String key, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(key, v);
        return o;
    }

    /** The push WebSocket: a socket per /ws/<token>, the token one NETTY_GET_TOKEN handed out. */
    private final class Push extends WebSocketServer {

        Push(InetSocketAddress address) {
            super(address);
        }

        /** Sends a push to each socket of the user, with the user's uid in it. */
        void send(long uid, JsonObject msg) {
            msg.addProperty("uid", uid);
            for (WebSocket s : getConnections()) {
                if (Long.valueOf(uid).equals(s.getAttachment())) {
                    s.send(msg.toString());
                }
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            Long uid = backend.part(AccountApi.class).wsTokens.get(path.substring(path.lastIndexOf('/') + 1));
            if (uid == null) {
                conn.close(1008, "unknown token");
                return;
            }
            conn.setAttachment(uid);
        }

        /** The app's heartbeat {"type":"PING"} comes back as it went, which the app drops. */
        @Override
        public void onMessage(WebSocket conn, String message) {
            conn.send(message);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.out.println("push: " + ex);
        }

        @Override
        public void onStart() {
            System.out.println("push ready on " + getAddress());
        }
    }
}
