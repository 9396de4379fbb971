// Stand-in for the air-spring pumps of a bed, local Wi-Fi devices: their REST API, SSE streams and mDNS records.
package com.rensavio.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * The two pumps of one bed (left and right side) the app reaches over the local Wi-Fi (README,
 * "Stand-ins"), each with its own state: HTTP on port 80 of its own loopback address on the home Wi-Fi, the
 * stand-ins' address (standin.ip) for the left one and the address one up in its third byte for the
 * right one, and advertised over mDNS as {@code _http._tcp.local.} under its SSID, which is made from
 * that address ("ReST-0004" on 127.0.0.4, "ReST-0104" on 127.0.1.4) so that pumps of neighbouring runs
 * differ. The address of the pumps' own access points (standin.ap.ip) reaches the pump whose access
 * point the phone is on, as the host tells with {@code POST /_join} and the SSID; on any other network
 * it answers 503; its {@code GET /_state} shows both pumps. Each pump keeps its side's state in memory:
 * the person lying on it, four air zones (head, chest, waist, legs) whose pressures move toward their
 * targets, the pressure map these give, the comfort preferences and the home Wi-Fi it was given.
 * Writes answer 204, bad bodies 400; every change goes out on {@code GET /api/sse} as an event of its
 * type, and surface and body are sent every two seconds as the sensors read them. {@code GET /_state}
 * shows the whole state; {@code POST /_drop} with a number of milliseconds takes the pump off the
 * network for that long, as a power or Wi-Fi cut does: open streams end and every request fails with
 * 503 until it is back.
 */
public final class Pump {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int ZONES = 4;
    private static final int ROWS = 16;
    private static final int COLUMNS = 8;
    /** Pressure units a zone's air moves per 500 ms tick. */
    private static final int STEP = 2;
    /** The pump whose access point the phone is on; null on any other network. */
    private static volatile Pump joined;

    /** GET /api/device (RestDeviceBean); "class" is the device class. */
    static final class Device {
        String id;
        String name;
        String address;
        @SerializedName("class")
        String clazz = "pump";
    }

    /** GET /api/body (BodyState): the person on the bed. */
    static final class Body {
        boolean present = true;
        String position = "back";
        boolean moving;
        float respiration = 14.5f;
        Breathing breathing = new Breathing();
    }

    static final class Breathing {
        float rate = 14.5f;
        int depth = 3;
    }

    /** GET /api/air (PumpAirBean): the zones' targets, pressures and flows. */
    static final class Air {
        boolean filling;
        int[] targets = {25, 25, 25, 25};
        int[] pressures = {25, 25, 25, 25};
        String[] flows = {"none", "none", "none", "none"};
        int minimum = 5;
        int maximum = 50;
    }

    /** GET /api/surface (SurfacePressBean): the pressure map, rows x columns cells. */
    static final class Surface {
        int rows = ROWS;
        int columns = COLUMNS;
        int width = 900;
        int height = 2000;
        int[] pressures;
    }

    /** /api/preferences/*: the mode and what each mode fills the zones to. */
    static final class Preferences {
        String mode = "manual";
        int[] manualprofile = {25, 25, 25, 25};
        int[] backprofile = {22, 28, 30, 24};
        int[] sideprofile = {18, 24, 20, 22};
        double firmness = 25;
        double distortion = 4;
    }

    /** /api/wifi: the home network it was given, and "direct" (own access point) or "indirect". */
    static final class Wifi {
        String ssid;
        String password;
        String mode = "direct";
    }

    final Device device = new Device();
    final Body body = new Body();
    final Air air = new Air();
    final Preferences preferences = new Preferences();
    final Wifi wifi = new Wifi();
    private final transient List<OutputStream> streams = new ArrayList<>();
    /** Until when (System.currentTimeMillis) the pump is off the network. */
    private transient long offUntil;

    Pump(String ip) throws IOException {
        byte[] a = InetAddress.getByName(ip).getAddress();
        device.name = String.format("ReST-%02X%02X", a[2], a[3]);
        device.id = String.format("A4CF12%02X%02X00", a[2], a[3]);
        device.address = ip;
    }

    public static void main(String[] args) throws Exception {
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        byte[] a = InetAddress.getByName(ip).getAddress();
        a[2]++;
        String[] addresses = {ip, InetAddress.getByAddress(a).getHostAddress()};
        Map<String, Pump> pumps = new LinkedHashMap<>();
        ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor();
        for (String at : addresses) {
            Pump pump = new Pump(at);
            pumps.put(pump.device.name, pump);
            HttpServer server = listen(at, pump::serve);
            ticks.scheduleAtFixedRate(pump::moveAir, 500, 500, TimeUnit.MILLISECONDS);
            ticks.scheduleAtFixedRate(pump::sense, 2000, 2000, TimeUnit.MILLISECONDS);
            JmDNS mdns = JmDNS.create(InetAddress.getByName(at), pump.device.name);
            mdns.registerService(ServiceInfo.create("_http._tcp.local.", pump.device.name, server.getAddress().getPort(), 0, 0,
                    Map.of("name", pump.device.name, "class", pump.device.clazz)));
        }
        // The access points' address: the pump whose access point the phone is on answers there.
        listen(System.getProperty("standin.ap.ip"), ex -> {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            Pump on = joined;
            if (route.equals("POST /_join")) {
                joined = pumps.get(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                ex.sendResponseHeaders(204, -1);
            } else if (route.equals("GET /_state")) {
                byte[] bytes = new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(pumps).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            } else if (on != null) {
                on.serve(ex);
                return;
            } else {
                ex.sendResponseHeaders(503, -1);
            }
            ex.close();
        });
        System.out.println("pump ready: " + pumps.keySet() + " on " + String.join(" and ", addresses));
    }

    private static HttpServer listen(String ip, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(ip, Integer.parseInt(System.getProperty("standin.pump.port", "80"))), 0);
        server.createContext("/", handler);
        // Each open event stream holds a thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private void serve(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        if (route.equals("POST /_drop")) {
            drop(Long.parseLong(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim()));
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        if (System.currentTimeMillis() < offUntil) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        if (route.equals("GET /api/sse")) {
            stream(ex);
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            Object answer;
            synchronized (this) {
                answer = answer(route, body.isBlank() ? null : JsonParser.parseString(body));
            }
            if (answer == null) {
                ex.sendResponseHeaders(204, -1);
            } else {
                byte[] bytes = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            System.out.println("pump: " + route + " " + body + ": " + e.getMessage());
            byte[] bytes = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(e instanceof IllegalStateException ? 404 : 400, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    /** The answer to a request: an object sent as JSON, or null for 204. */
    private Object answer(String route, JsonElement in) {
        switch (route) {
            case "GET /_state":
                return new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(this);
            case "GET /api/device":
                return device;
            case "GET /api/body":
                return body;
            case "GET /api/air":
                return air;
            case "GET /api/surface":
                return surface();
            case "GET /api/preferences/firmness":
                return preferences.firmness;
            case "GET /api/preferences/distortion":
                return preferences.distortion;
            case "PUT /api/wifi": {
                JsonObject o = in != null && in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
                if (!o.has("ssid") || o.get("ssid").isJsonNull() || o.get("ssid").getAsString().isEmpty()) {
                    throw new IllegalArgumentException("no ssid");
                }
                wifi.ssid = o.get("ssid").getAsString();
                wifi.password = o.has("password") && !o.get("password").isJsonNull() ? o.get("password").getAsString() : "";
                publish("device", device);
                return null;
            }
            case "PUT /api/wifi/mode": {
                String mode = text(in);
                if (!mode.equals("direct") && !mode.equals("indirect")) {
                    throw new IllegalArgumentException("unknown wifi mode " + mode);
                }
                if (mode.equals("indirect") && wifi.ssid == null) {
                    throw new IllegalArgumentException("no home wifi to join");
                }
                wifi.mode = mode;
                publish("device", device);
                return null;
            }
            case "PUT /api/preferences/mode": {
                String mode = text(in);
                if (!Arrays.asList("manual", "position", "pressure", "back", "side", "").contains(mode)) {
                    throw new IllegalArgumentException("unknown mode " + mode);
                }
                preferences.mode = mode;
                break;
            }
            case "PUT /api/preferences/manualprofile":
                preferences.manualprofile = zones(in);
                break;
            case "PUT /api/preferences/backprofile":
                preferences.backprofile = zones(in);
                break;
            case "PUT /api/preferences/sideprofile":
                preferences.sideprofile = zones(in);
                break;
            case "PUT /api/preferences/firmness":
                preferences.firmness = number(in, 1, air.maximum);
                break;
            case "PUT /api/preferences/distortion":
                preferences.distortion = number(in, 0, 20);
                break;
            case "PUT /api/air/flows": {
                if (in == null || !in.isJsonArray() || in.getAsJsonArray().size() != ZONES) {
                    throw new IllegalArgumentException("four flows expected");
                }
                // "off" stops a zone where it stands.
                for (int i = 0; i < ZONES; i++) {
                    if (in.getAsJsonArray().get(i).getAsString().equals("off")) {
                        air.targets[i] = air.pressures[i];
                        air.flows[i] = "off";
                    }
                }
                air.filling = false;
                publish("air", air);
                return null;
            }
            default:
                throw new IllegalStateException("no route " + route);
        }
        // A preference changed: the zones head for what the current mode asks.
        publish("preferences", preferences);
        int[] targets = targets();
        if (targets != null) {
            System.arraycopy(targets, 0, air.targets, 0, ZONES);
            moveAir();
        }
        return null;
    }

    /** What the current mode fills the zones to; null for no mode. */
    private int[] targets() {
        switch (preferences.mode) {
            case "manual":
                return preferences.manualprofile;
            case "back":
                return preferences.backprofile;
            case "side":
                return preferences.sideprofile;
            case "position":
                return body.position.equals("side") ? preferences.sideprofile : preferences.backprofile;
            case "pressure": {
                int[] t = new int[ZONES];
                Arrays.fill(t, (int) Math.round(preferences.firmness));
                return t;
            }
            default:
                return null;
        }
    }

    /** One tick of the air: each zone off its target inflates or deflates by STEP. */
    private synchronized void moveAir() {
        boolean changed = false;
        for (int i = 0; i < ZONES; i++) {
            int diff = air.targets[i] - air.pressures[i];
            String flow = diff > 0 ? "inflate" : diff < 0 ? "deflate" : air.flows[i].equals("off") ? "off" : "none";
            changed |= diff != 0 || !flow.equals(air.flows[i]);
            air.pressures[i] += Math.max(-STEP, Math.min(STEP, diff));
            air.flows[i] = flow;
        }
        air.filling = false;
        for (String f : air.flows) {
            air.filling |= f.equals("inflate") || f.equals("deflate");
        }
        if (changed) {
            publish("air", air);
        }
    }

    /** The sensors' reading, sent every two seconds. */
    private synchronized void sense() {
        publish("surface", surface());
        publish("body", body);
    }

    /**
     * The pressure map: the person's weight spread over the cells they cover; softer air lets
     * them sink in, which widens the contact and lowers the peak. Empty when nobody lies there.
     */
    private Surface surface() {
        Surface s = new Surface();
        s.pressures = new int[ROWS * COLUMNS];
        if (!body.present) {
            return s;
        }
        int[] load = {30, 60, 80, 40};
        for (int r = 0; r < ROWS; r++) {
            int zone = r * ZONES / ROWS;
            double half = (body.position.equals("side") ? 1.0 : 2.0) + (air.maximum - air.pressures[zone]) / 25.0;
            for (int c = 0; c < COLUMNS; c++) {
                double off = Math.abs(c + 0.5 - COLUMNS / 2.0);
                if (off < half) {
                    s.pressures[r * COLUMNS + c] = (int) Math.round(load[zone] * 20.0 / (half * 10) * (1 - off / (half + 1)));
                }
            }
        }
        return s;
    }

    /** An event stream: the state at once (the app counts the first event as connected), then changes. */
    private void stream(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        synchronized (this) {
            streams.add(out);
            publish("device", device);
            publish("air", air);
            publish("body", body);
            publish("surface", surface());
        }
    }

    /** Off the network for ms: the open streams end. */
    private synchronized void drop(long ms) {
        offUntil = System.currentTimeMillis() + ms;
        for (OutputStream out : streams) {
            try {
                out.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
        streams.clear();
    }

    /** Sends one event to every open stream; a stream the app closed is dropped. */
    private void publish(String type, Object data) {
        byte[] event = ("event: " + type + "\ndata: " + GSON.toJson(data) + "\n\n").getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : new ArrayList<>(streams)) {
            try {
                out.write(event);
                out.flush();
            } catch (IOException e) {
                streams.remove(out);
                try {
                    out.close();
                } catch (IOException ignored) {
                    // already gone
                }
            }
        }
    }

    private static String text(JsonElement in) {
        if (in == null || !in.isJsonPrimitive()) {
            throw new IllegalArgumentException("a string expected");
        }
        return in.getAsString();
    }

    private static double number(JsonElement in, double min, double max) {
        if (in == null || !in.isJsonPrimitive() || !in.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("a number expected");
        }
        double v = in.getAsDouble();
        if (v < min || v > max) {
            throw new IllegalArgumentException(v + " out of " + min + ".." + max);
        }
        return v;
    }

    /** A profile: one value per zone within the pump's range. */
    private int[] zones(JsonElement in) {
        if (in == null || !in.isJsonArray() || in.getAsJsonArray().size() != ZONES) {
            throw new IllegalArgumentException("four zones expected");
        }
        JsonArray a = in.getAsJsonArray();
        int[] z = new int[ZONES];
        for (int i = 0; i < ZONES; i++) {
            z[i] = (int) number(a.get(i), air.minimum, air.maximum);
        }
        return z;
    }
}
