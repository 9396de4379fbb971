// Stand-in for the push service behind lib_push.PushManager (README, "Stand-ins"): no push SDK is served, so this polls the backend stand-in for the user's new messages.
package com.rensavio.standin.push;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Delivers the signed-in user's new messages as a push service would: a background thread asks
 * the backend stand-in ({@code GET https://appapi.example/push/messages} with the user's
 * token) every POLL_MS for the messages it has not pushed yet and hands each one, as its id and
 * its title and text, to the listener. It runs from start until stop, or until the token is
 * refused (code 1100); a new start replaces the running one.
 */
public final class PushService {

    public interface Listener {
        void onMessage(String msgId, String msg);
    }

    static final long POLL_MS = 500;
    private static final String URL = "https://appapi.example/push/messages";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Thread sPoller;

    private PushService() {
    }

    public static synchronized void start(String token, Listener listener) {
        stop();
        if (token == null || token.isEmpty()) {
            return;
        }
        sPoller = new Thread(() -> poll(token, listener), "PushService");
        sPoller.setDaemon(true);
        sPoller.start();
    }

    public static synchronized void stop() {
        if (sPoller != null) {
            sPoller.interrupt();
            sPoller = null;
        }
    }

    private static void poll(String token, Listener listener) {
        Request request = new Request.Builder().url(URL).header("token", token).get().build();
        while (!Thread.currentThread().isInterrupted()) {
            try (Response response = CLIENT.newCall(request).execute()) {
                JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
                String code = envelope.get("code").getAsString();
                if ("1100".equals(code)) {
                    return;
                }
                JsonElement data = envelope.get("data");
                if ("1000".equals(code) && data.isJsonArray() && !Thread.currentThread().isInterrupted()) {
                    for (JsonElement e : (JsonArray) data) {
                        JsonObject m = e.getAsJsonObject();
                        listener.onMessage(m.get("id").getAsString(),
                                m.get("title").getAsString() + "\n" + m.get("alertMes").getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // The service is unreachable for now: ask again at the next turn.
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
