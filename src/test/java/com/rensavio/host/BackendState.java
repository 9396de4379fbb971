package com.rensavio.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The backend stand-in's state (GET /_state), for a test to see what a job left with the backend.
 */
public final class BackendState {

    private BackendState() {
    }

    /** The state of one part of the backend, by its class name (AccountApi, FeedbackApi...). */
    public static JsonObject part(String name) throws IOException {
        try (InputStream in = new URL("https://appapi.example/_state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject(name);
        }
    }
}
