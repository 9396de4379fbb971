// Stand-in for the bed (README, "Stand-ins"): a simulated electric bed as a BLE peripheral behind
// the FastBle replacement. It is the other end of the app's protocol (feature_bleprotocol), framed,
// keyed and encrypted with the app's own lib_util classes; its state lives in memory.
package com.rensavio.standin.bed;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.BlePeripheral;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.rensavio.feature_bleprotocol.bean.base.BlePackageBean;
import com.rensavio.lib_util.AesGcmUtils;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.HmacUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One bed: it advertises its name ("RV-RSV-0D101" until registered, then "AI-..."), takes whole
 * frames on the write characteristic and answers on the notify one. It speaks the registration
 * handshake (AiCfgVer, deviceInfo, authSetup, which stores the cloud's auth code), the session
 * handshake (createSession: keys from the auth code and sn1+sn2 through HmacUtil) and the sid
 * commands in customSecData (AES-GCM + HMAC) and customData (plain). Writes change its state; the
 * actuators then move step by step and report each step as a notification, Wi-Fi joins finish
 * later with a WifiMod:WifiSet notification; once on Wi-Fi it tells the cloud (the backend's
 * /_iot/report) that it is online and who lies on it. Everything runs on the main thread, as
 * BleManager calls it.
 */
public class Bed implements BlePeripheral {

    private static final List<Bed> IN_RANGE = new ArrayList<>();
    private static final String[] UUIDS = Constants.DEVICE_SSID_UUID_MAP.get(Constants.Ble_Constant.REGIST_STR);
    /** The protocol version BleDevRegManager and BleSessionManager accept. */
    private static final int VERSION = 100;
    private static final String[] PARTS = {"HeadAngle", "WaistAngle", "LegAngle"};
    /** Units per 200 ms step of each actuator. */
    private static final int[] SPEED = {4, 1, 3};
    private static final long STEP_MS = 200;
    private static final long WIFI_JOIN_MS = 1500;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The IoT cloud the bed reports to once on Wi-Fi: the backend (its hosts entry points here). */
    private static final String CLOUD = "https://appapi.example";

    /** A Wi-Fi network the bed can see: its signal and its password. */
    public static final class Network {
        final int rssi;
        final String key;

        Network(int rssi, String key) {
            this.rssi = rssi;
            this.key = key;
        }
    }

    public final String mac;
    public final String productId;
    public final String brand = "RSV";
    public final String sn;
    /** Whether the control box takes a new auth code (authSetup); its pairing button opens it. */
    public boolean pairingOpen = true;
    String devName;
    String authCode;
    String productKey;
    boolean connected;
    boolean session;
    /** Head, waist and leg: where the actuators are, where they go, and how far they can. */
    public final int[] angle = new int[3];
    final int[] target = new int[3];
    final int[] max;
    int onBedL;
    int onBedR;
    public int childLock;
    /** The bed's clock is the phone's time plus this many seconds; BedInfo's DevTime sets it. */
    long clockDelta = 1577836800L - System.currentTimeMillis() / 1000;
    public final Map<String, Network> networks = new LinkedHashMap<>();
    public String wifiSsid = "";
    /** Resting heart and breathing rates of whoever lies on the left and right side. */
    final int[] heartRate = {62, 58};
    final int[] breathRate = {15, 13};
    long sleepDataUntil;
    /** Settings kept as the app last wrote them, sid to value. */
    final Map<String, JsonElement> settings = new LinkedHashMap<>();

    private transient Link link;
    private transient String sessionKey;
    private transient String hmacKey;
    private transient byte[] lastFrame = new byte[0];
    private transient int notifyId;
    private final transient Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
    private final transient Map<Integer, byte[]> headers = new HashMap<>();
    private final transient Handler handler = new Handler(Looper.getMainLooper());
    private final transient Runnable step = this::step;
    private final transient Runnable sleepTick = this::sleepTick;
    /** A minute of massage gone: the countdown goes down, and at 0 the massage stops. */
    private final transient Runnable massageTick = () -> {
        JsonObject m = settings.get("Massage").getAsJsonObject();
        int left = m.get("countdown").getAsInt() - 1;
        settings.put("Massage", left > 0 ? massage(m.get("type").getAsInt(), m.get("vol").getAsInt(),
                m.get("duration").getAsInt(), left) : massage(0, 0, 0, 0));
        push(entry("Massage", settings.get("Massage")));
        if (left > 0) {
            this.handler.postDelayed(this.massageTick, 60_000L);
        }
    };

    public Bed(String mac, String productId) {
        this.mac = mac;
        this.productId = productId;
        this.sn = "RSV" + productId + mac.replace(":", "").substring(6);
        this.max = new int[]{60, Boolean.TRUE.equals(Constants.CHECK_HAS_WRIST.get(productId)) ? 8 : 0, 40};
        networks.put("Rensavio-Home", new Network(-52, "sleepwell"));
        networks.put("Neighbour-2G", new Network(-78, "k7pq2vZ"));
        settings.put("Massage", massage(0, 0, 0, 0));
        settings.put("SnoreConf", new JsonPrimitive(0));
        settings.put("AlarmClock", new JsonPrimitive(""));
        settings.put("SleepDataModule", new JsonPrimitive(0));
        settings.put("SnoreInterveneSwitch", new JsonPrimitive(0));
        settings.put("UnderBedLampSwitch", new JsonPrimitive(0));
        settings.put("Press:start", new JsonPrimitive(0));
    }

    /** The beds in radio range of the phone: a D101 and a D102, both not yet registered. */
    public static synchronized List<Bed> inRange() {
        if (IN_RANGE.isEmpty()) {
            IN_RANGE.add(new Bed("A4:C1:38:00:D1:01", "D101"));
            IN_RANGE.add(new Bed("A4:C1:38:00:D1:02", "D102"));
        }
        return IN_RANGE;
    }

    /** Puts the beds in range of the phone's Bluetooth. */
    public static void placeInRange() {
        for (Bed bed : inRange()) {
            BleManager.getInstance().addPeripheral(bed);
        }
    }

    /** The state of the beds in range, one line of JSON each, for the start command's state action. */
    public static String state() {
        StringBuilder out = new StringBuilder();
        for (Bed bed : inRange()) {
            out.append("bed ").append(new Gson().toJson(bed)).append('\n');
        }
        return out.toString().trim();
    }

    /** A person lies down on (or gets up from) side 0 (left) or 1 (right); the app hears BedInfo. */
    public void setOnBed(int side, boolean on) {
        if (side == 0) {
            onBedL = on ? 1 : 0;
        } else {
            onBedR = on ? 1 : 0;
        }
        push(entry("BedInfo", bedInfo()));
        reportToCloud();
    }

    /**
     * Its own link to the cloud, which a bed keeps once it is on Wi-Fi (the IoT connection): it
     * names itself by the IoT device name the app gave it and tells whether it is online and who
     * lies on it. Sent off the main thread; a report the cloud does not take is lost, as on air.
     */
    private void reportToCloud() {
        if (wifiSsid.isEmpty() || devName == null) {
            return;
        }
        JsonObject report = bedInfo();
        report.addProperty("devName", devName);
        byte[] body = report.toString().getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + "/_iot/report").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body);
                c.getResponseCode();
                c.disconnect();
            } catch (IOException e) {
                System.err.println("bed " + mac + ": cloud report lost: " + e);
            }
        }).start();
    }

    /** The control box's reset button: it forgets the cloud identity and auth code it was given. */
    public void factoryReset() {
        authCode = null;
        devName = null;
        productKey = null;
    }

    // ---- the radio ----

    @Override
    public String getName() {
        return (authCode == null ? "RV-" : Constants.Ble_Constant.REGIST_STR) + brand + "-0" + productId;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public int getRssi() {
        return -60;
    }

    /** Flags, manufacturer data (company 0xFFFF and the MAC), the service UUID, the name; 62 bytes. */
    @Override
    public byte[] getScanRecord() {
        byte[] name = getName().getBytes(StandardCharsets.US_ASCII);
        byte[] macBytes = ByteUtils.hexStr2BytesB(mac.replace(":", ""));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 0, 7);
        out.write(macBytes, 0, macBytes.length);
        out.write(new byte[]{3, 0x03, (byte) 0xF0, (byte) 0xFF, (byte) (name.length + 1), 0x09}, 0, 6);
        out.write(name, 0, name.length);
        return Arrays.copyOf(out.toByteArray(), 62);
    }

    @Override
    public boolean hasCharacteristic(String serviceUuid, String characteristicUuid) {
        for (int i = 1; i < UUIDS.length; i++) {
            if (UUIDS[0].equalsIgnoreCase(serviceUuid) && UUIDS[i].equalsIgnoreCase(characteristicUuid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConnected(Link link) {
        this.link = link;
        connected = true;
    }

    @Override
    public void onDisconnected() {
        link = null;
        connected = false;
        session = false;
        sessionKey = null;
        partial.clear();
        headers.clear();
    }

    /** The read characteristic holds the last frame the bed sent. */
    @Override
    public byte[] onRead(String serviceUuid, String characteristicUuid) {
        return lastFrame;
    }

    /** One frame: [cmdType, id, total, seq, length, 3 if encrypted, 0] and its share of the payload. */
    @Override
    public void onWrite(String serviceUuid, String characteristicUuid, byte[] frame) {
        int id = frame[1] & 0xFF;
        if (frame[3] == 0) {
            partial.put(id, new ByteArrayOutputStream());
            headers.put(id, Arrays.copyOf(frame, 7));
        }
        ByteArrayOutputStream payload = partial.get(id);
        if (payload == null) {
            return;
        }
        payload.write(frame, 7, Math.min(frame[4] & 0xFF, frame.length - 7));
        if ((frame[3] & 0xFF) + 1 >= (frame[2] & 0xFF)) {
            partial.remove(id);
            receive(headers.remove(id), payload.toByteArray());
        }
    }

    // ---- messages: 0x11 | name length | name | body length (2) | body [| HMAC (32) when encrypted] ----

    private void receive(byte[] header, byte[] p) {
        int n = p[1] & 0xFF;
        String name = new String(p, 2, n, StandardCharsets.US_ASCII);
        byte[] length = {p[2 + n], p[3 + n]};
        boolean encrypted = header[5] == 0x03;
        int end = Math.min(p.length, 4 + n + ByteUtils.byte2intOf2(length) + (encrypted ? 32 : 0));
        byte[] body = Arrays.copyOfRange(p, 4 + n, end);
        String json = encrypted ? open(new BlePackageBean(header, name, body, length)) : new String(body, StandardCharsets.UTF_8);
        if (json == null) {
            return;
        }
        int id = header[1] & 0xFF;
        try {
            answer(id, name, encrypted, json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject());
        } catch (RuntimeException e) {
            // A body that is no command of the protocol goes unanswered, as the firmware drops it.
            System.err.println("bed " + mac + ": dropped " + name + ": " + e);
        }
    }

    private void answer(int id, String name, boolean encrypted, JsonObject in) {
        switch (name) {
            case "AiCfgVer":
                reply(id, name, false, obj("ver", new JsonPrimitive(VERSION)));
                break;
            case "deviceInfo":
                reply(id, name, false, deviceInfo());
                break;
            case "authSetup":
                reply(id, name, false, error(authSetup(in)));
                break;
            case "createSession":
                reply(id, name, false, createSession(in));
                break;
            case "customSecData":
            case "customData":
                reply(id, name, encrypted, command(in));
                break;
            default:
                break;
        }
    }

    /** Decrypts and checks an encrypted message as BleSessionManager.decodeBody does; null if it fails. */
    private String open(BlePackageBean message) {
        if (sessionKey == null) {
            return null;
        }
        try {
            byte[] plain = AesGcmUtils.decryptGCM(message.getEncryData(), ByteUtils.hexStr2BytesB(sessionKey),
                    message.getEncryIvValue(), productId.getBytes(StandardCharsets.US_ASCII));
            byte[] mac = ByteUtils.hexStr2BytesB(HmacUtil.hmacSha256(ByteUtils.hexStr2BytesB(hmacKey), message.getPayloadData()));
            return Arrays.equals(mac, message.gethMac()) ? new String(plain, StandardCharsets.UTF_8) : null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private void reply(int id, String name, boolean encrypted, JsonObject json) {
        send(1, id, name, encrypted, json);
    }

    /** Sends vendor entries as a notification, when a session is open to carry them. */
    private void push(JsonObject... entries) {
        if (!session || entries.length == 0) {
            return;
        }
        JsonArray vendor = new JsonArray();
        for (JsonObject e : entries) {
            vendor.add(e);
        }
        notifyId = (notifyId + 1) % 128;
        send(0, notifyId, "customSecData", true, obj("vendor", vendor));
    }

    /** Frames a message as BleBaseRequest does: 153 payload bytes a frame after a 7-byte header. */
    private void send(int cmdType, int id, String name, boolean encrypted, JsonObject json) {
        if (link == null) {
            return;
        }
        try {
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            if (encrypted) {
                byte[] iv = UUID.randomUUID().toString().substring(0, 12).getBytes(StandardCharsets.US_ASCII);
                byte[] sealed = AesGcmUtils.encryptGCM(body, ByteUtils.hexStr2BytesB(sessionKey), iv,
                        productId.getBytes(StandardCharsets.US_ASCII));
                body = Arrays.copyOf(iv, iv.length + sealed.length);
                System.arraycopy(sealed, 0, body, iv.length, sealed.length);
            }
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            p.write(0x11);
            p.write(name.length());
            p.write(name.getBytes(StandardCharsets.US_ASCII));
            p.write(ByteUtils.short2Bytes(body.length));
            p.write(body);
            if (encrypted) {
                p.write(ByteUtils.hexStr2BytesB(HmacUtil.hmacSha256(ByteUtils.hexStr2BytesB(hmacKey), p.toByteArray())));
            }
            byte[] all = p.toByteArray();
            int total = (all.length + 152) / 153;
            for (int i = 0; i < total; i++) {
                int length = Math.min(153, all.length - i * 153);
                byte[] frame = new byte[7 + length];
                byte[] header = {(byte) cmdType, (byte) id, (byte) total, (byte) i, (byte) length, (byte) (encrypted ? 3 : 0), 0};
                System.arraycopy(header, 0, frame, 0, 7);
                System.arraycopy(all, i * 153, frame, 7, length);
                lastFrame = frame;
                link.notify(UUIDS[0], UUIDS[2], frame);
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- registration and session ----

    private JsonObject deviceInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("productId", productId);
        info.addProperty("manu", brand);
        info.addProperty("mac", mac);
        info.addProperty("fwv", "1.2.0");
        info.addProperty("hwv", "1.0");
        JsonObject vendor = obj("devName", new JsonPrimitive(devName == null ? "" : devName));
        vendor.add("deviceInfo", info);
        JsonObject out = obj("sn", new JsonPrimitive(sn));
        out.add("vendor", vendor);
        return out;
    }

    /** Takes the cloud identity and auth code while pairing is open: 0, else 1. */
    private int authSetup(JsonObject in) {
        String code = text(in, "authCode");
        if (!pairingOpen || code.isEmpty()) {
            return 1;
        }
        authCode = code;
        devName = text(in, "devName");
        productKey = text(in, "productKey");
        return 0;
    }

    /** Answers sn2 and derives the session keys as BleSessionManager.createKey does. */
    private JsonObject createSession(JsonObject in) {
        session = false;
        sessionKey = null;
        if (authCode == null) {
            return error(1);
        }
        byte[] random = new byte[8];
        RANDOM.nextBytes(random);
        String sn2 = ByteUtils.bytes2HexStr(random);
        String salt = text(in, "sn1") + sn2;
        sessionKey = HmacUtil.pbkdf2Byte(authCode, salt, 16);
        hmacKey = HmacUtil.pbkdf2Byte(sessionKey, salt, 32);
        session = true;
        JsonObject out = obj("seq", new JsonPrimitive(text(in, "seq")));
        out.addProperty("uuid", mac);
        out.addProperty("sn2", sn2);
        return out;
    }

    // ---- commands: {"seq":n,"vendor":[{"sid":..,"data":..}]}; {} (or BedInfo's clock) reads ----

    private JsonObject command(JsonObject in) {
        JsonObject entry = in.getAsJsonArray("vendor").get(0).getAsJsonObject();
        String sid = entry.get("sid").getAsString();
        JsonElement data = entry.get("data");
        boolean read = sid.equals("BedInfo") || sid.equals("WifiMod:SsidList") || sid.equals("RtSleepData")
                || data.isJsonObject() && data.getAsJsonObject().size() == 0;
        JsonObject out = obj("seq", in.get("seq"));
        if (read) {
            JsonElement value = read(sid, data);
            if (value == null) {
                return error(2);
            }
            out.add("vendor", vendor(entry(sid, value)));
            return out;
        }
        int code = write(sid, data);
        if (code != 0 || !sid.equals("AlarmClock")) {
            return error(code);
        }
        out.add("vendor", vendor(entry(sid, data)));
        return out;
    }

    private JsonElement read(String sid, JsonElement data) {
        switch (sid) {
            case "BedInfo":
                if (data.isJsonObject() && data.getAsJsonObject().has("DevTime")) {
                    clockDelta = data.getAsJsonObject().get("DevTime").getAsLong() - System.currentTimeMillis() / 1000;
                }
                return bedInfo();
            case "BedAngle":
                return bedAngle();
            case "WifiMod:SsidList":
                JsonObject list = new JsonObject();
                networks.forEach((ssid, net) -> list.addProperty(ssid, net.rssi));
                return list;
            case "RtSleepData":
                return sleepData();
            default:
                int part = Arrays.asList(PARTS).indexOf(sid);
                return part >= 0 ? new JsonPrimitive(angle[part]) : settings.get(sid);
        }
    }

    /** Applies a write: 0 done, 2 not a setting of this bed, 3 refused by the child lock. */
    private int write(String sid, JsonElement data) {
        int part = Arrays.asList(PARTS).indexOf(sid);
        if (part >= 0 || sid.equals("BedAngle")) {
            if (childLock != 0 || part >= 0 && max[part] == 0) {
                return childLock != 0 ? 3 : 2;
            }
            for (int i = 0; i < 3; i++) {
                JsonElement v = part >= 0 ? (i == part ? data : null)
                        : data.getAsJsonObject().get(new String[]{"Head", "Waist", "Leg"}[i]);
                if (v != null) {
                    target[i] = Math.max(0, Math.min(max[i], v.getAsInt()));
                }
            }
            handler.removeCallbacks(step);
            handler.postDelayed(step, STEP_MS);
            return 0;
        }
        switch (sid) {
            case "WifiMod:WifiSet": {
                String ssid = text(data.getAsJsonObject(), "ssid");
                String key = text(data.getAsJsonObject(), "key");
                handler.postDelayed(() -> joinWifi(ssid, key), WIFI_JOIN_MS);
                return 0;
            }
            case "RtSleepOpen":
                sleepDataUntil = System.currentTimeMillis() + 1000L * data.getAsJsonObject().get("duration").getAsInt();
                handler.removeCallbacks(sleepTick);
                handler.post(sleepTick);
                return 0;
            default:
                if (!settings.containsKey(sid)) {
                    return 2;
                }
                if (sid.equals("Massage")) {
                    data = massage(settings.get(sid).getAsJsonObject(), data.getAsJsonObject());
                }
                // Told to the app only when it changes, as the firmware does, after its answer.
                if (!data.equals(settings.put(sid, data))) {
                    JsonObject change = entry(sid, data);
                    handler.post(() -> push(change));
                }
                return 0;
        }
    }

    /** One step of every actuator toward its target; the arrival is told as BedAngle. */
    private void step() {
        List<JsonObject> moved = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (angle[i] != target[i]) {
                angle[i] += Math.max(-SPEED[i], Math.min(SPEED[i], target[i] - angle[i]));
                moved.add(entry(PARTS[i], new JsonPrimitive(angle[i])));
            }
        }
        boolean arrived = Arrays.equals(angle, target);
        if (arrived) {
            moved.add(entry("BedAngle", bedAngle()));
        } else {
            handler.postDelayed(step, STEP_MS);
        }
        push(moved.toArray(new JsonObject[0]));
    }

    /** Joins a network it sees with the right key: result 0; 1 a wrong key, 2 no such network. */
    private void joinWifi(String ssid, String key) {
        Network net = networks.get(ssid);
        int result = net == null ? 2 : net.key.equals(key) ? 0 : 1;
        if (result == 0) {
            wifiSsid = ssid;
        }
        push(entry("WifiMod:WifiSet", new JsonPrimitive(result)));
        reportToCloud();
    }

    /** While real-time data is on, a RtSleepData sample every second. */
    private void sleepTick() {
        if (System.currentTimeMillis() < sleepDataUntil) {
            push(entry("RtSleepData", sleepData()));
            handler.postDelayed(sleepTick, 1000);
        }
    }

    // ---- values ----

    private JsonObject bedInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("OnBed_L", onBedL);
        info.addProperty("OnBed_R", onBedR);
        info.addProperty("Online", wifiSsid.isEmpty() ? 0 : 1);
        info.addProperty("ChildLock", childLock);
        info.addProperty("DevTime", System.currentTimeMillis() / 1000 + clockDelta);
        return info;
    }

    private JsonObject bedAngle() {
        JsonObject a = new JsonObject();
        a.addProperty("Head", angle[0]);
        a.addProperty("Waist", angle[1]);
        a.addProperty("Leg", angle[2]);
        return a;
    }

    /** Breath and heart rate of each occupied side, presence (Go) and signal spread (STD). */
    private JsonObject sleepData() {
        int[] on = {onBedL, onBedR};
        JsonObject d = new JsonObject();
        for (int side = 0; side < 2; side++) {
            String s = side == 0 ? "L" : "R";
            d.addProperty("Br" + s, on[side] * breathRate[side]);
            d.addProperty("Hr" + s, on[side] * heartRate[side]);
            d.addProperty("Go" + s, on[side] * 100);
            d.addProperty("STD" + s, on[side] * 12);
        }
        return d;
    }

    /**
     * A night slept on the left side, ending at 07:00 of the day after the given hours, and a nap
     * of napMinutes from 13:00 (0: none), recorded one sample a minute ([onBed, heart rate, breath
     * rate, movements, snores]; 90-minute cycles of light, deep, light and REM sleep, restless
     * while falling asleep and waking) and uploaded over the bed's own cloud link, as a networked
     * bed does. A bed not on Wi-Fi or never set up keeps it: false.
     */
    public boolean sleepNight(java.time.LocalDate day, double hours, int napMinutes) throws IOException {
        if (wifiSsid.isEmpty() || devName == null) {
            return false;
        }
        java.time.ZonedDateTime from = day.minusDays(1).atTime(20, 0).atZone(java.time.ZoneId.systemDefault());
        int wake = 11 * 60;
        int lie = wake - (int) Math.round(hours * 60);
        JsonArray samples = new JsonArray();
        for (int m = 0; m < 24 * 60; m++) {
            int i = m - lie;
            int nap = m - (17 * 60);
            int[] s = new int[5];
            if (i >= 0 && m < wake) {
                int c = i % 90;
                int hr = heartRate[0] + (c >= 10 && c < 50 ? -6 : c >= 70 ? 6 : 0);
                boolean restless = i < 15 || m >= wake - 10;
                s = new int[]{1, hr, breathRate[0] + (hr - heartRate[0]) / 3, restless || c < 2 ? 1 : 0,
                        c >= 20 && c < 40 && i % 4 == 0 ? 1 : 0};
            } else if (nap >= 0 && nap < napMinutes) {
                s = new int[]{1, heartRate[0], breathRate[0], nap == 0 ? 1 : 0, 0};
            }
            JsonArray row = new JsonArray();
            for (int v : s) {
                row.add(v);
            }
            samples.add(row);
        }
        JsonObject upload = obj("devName", new JsonPrimitive(devName));
        upload.addProperty("start", from.toEpochSecond());
        upload.add("samples", samples);
        HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + "/_iot/sleepdata").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(upload.toString().getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        c.disconnect();
        return answer.contains("\"code\":\"1000\"");
    }

    /**
     * A massage write: the fields the app sent replace the running ones. Running means type, vol
     * and duration all non-zero; a start or a new duration (1 to 3: 10, 20 or 30 minutes) sets
     * the countdown anew, which goes down each minute.
     */
    private JsonObject massage(JsonObject was, JsonObject sent) {
        int[] v = new int[3];
        String[] keys = {"type", "vol", "duration"};
        for (int i = 0; i < 3; i++) {
            JsonElement e = sent.get(keys[i]);
            v[i] = e != null && !e.isJsonNull() ? e.getAsInt() : was.get(keys[i]).getAsInt();
        }
        boolean running = v[0] != 0 && v[1] != 0 && v[2] != 0;
        boolean wasRunning = was.get("countdown").getAsInt() > 0;
        int countdown = !running ? 0 : wasRunning && v[2] == was.get("duration").getAsInt()
                ? was.get("countdown").getAsInt() : v[2] * 10;
        if (countdown != was.get("countdown").getAsInt() || !running) {
            handler.removeCallbacks(massageTick);
            if (running) {
                handler.postDelayed(massageTick, 60_000L);
            }
        }
        return running ? massage(v[0], v[1], v[2], countdown) : massage(0, 0, 0, 0);
    }

    private static JsonObject massage(int type, int vol, int duration, int countdown) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("vol", vol);
        m.addProperty("duration", duration);
        m.addProperty("countdown", countdown);
        return m;
    }

    private static JsonObject entry(String sid, JsonElement data) {
        JsonObject e = obj("sid", new JsonPrimitive(sid));
        e.add("data", data);
        return e;
    }

    private static JsonArray vendor(JsonObject entry) {
        JsonArray a = new JsonArray();
        a.add(entry);
        return a;
    }

    private static JsonObject error(int code) {
        return obj("errorCode", new JsonPrimitive(code));
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
