package com.rensavio.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the stand-ins (stubs/start) for this JVM unless they already answer, as under the start
 * command; they stop when the JVM ends.
 */
public class StandIns {

    private static Process process;
    /**
     * The code of the last SMS to each number that no one has read yet, from the stand-ins' output;
     * one map for the JVM, as each Robolectric sandbox (graphics mode) loads its own StandIns.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> SMS = (Map<String, String>) System.getProperties()
            .computeIfAbsent("standins.sms", k -> new ConcurrentHashMap<String, String>());

    public static synchronized void ensure() throws IOException {
        if (process != null || (Boolean.getBoolean("standins.external") && answers())) {
            return;
        }
        // The stand-ins of a test JVM before this one stop with it.
        for (int i = 0; i < 100 && answers(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        process = new ProcessBuilder("bash", "stubs/start").redirectErrorStream(true).start();
        Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.descendants().forEach(ProcessHandle::destroy);
            started.destroy();
        }));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        int ready = 0;
        for (String line; (line = out.readLine()) != null; ) {
            System.out.println(line);
            // The backend and the pump each say when they answer.
            if ((line.startsWith("backend ready") || line.startsWith("pump ready")) && ++ready == 2) {
                break;
            }
        }
        Thread echo = new Thread(() -> out.lines().forEach(line -> {
            System.out.println(line);
            if (line.startsWith("SMS to ")) {
                String[] words = line.substring("SMS to ".length()).split(": ");
                SMS.put(words[0], words[1]);
            }
        }));
        echo.setDaemon(true);
        echo.start();
    }

    /**
     * The code a new SMS to the number brought, as a user reads it (stand-ins this JVM started);
     * waits up to 5 s for it.
     */
    public static String sms(String phone) throws InterruptedException {
        for (int i = 0; i < 250 && !SMS.containsKey(phone); i++) {
            Thread.sleep(20);
        }
        String code = SMS.remove(phone);
        if (code == null) {
            throw new IllegalStateException("no SMS to " + phone);
        }
        return code;
    }

    /** Moves the stand-ins' clock on by ms: SMS codes and tokens run out as time passes. */
    public static void moveClock(long ms) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://appapi.example/_clock/" + ms).openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new IOException("clock not moved: " + c.getResponseCode());
        }
        c.disconnect();
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            String ip = new String(Files.readAllBytes(Paths.get("target/standin/hosts"))).split(" ")[0];
            socket.connect(new InetSocketAddress(ip, 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
