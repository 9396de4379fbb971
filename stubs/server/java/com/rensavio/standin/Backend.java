// Part of the backend stand-in: the HTTPS server, its route table, the envelope and the control paths.
package com.rensavio.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's cloud backend {@code https://appapi.example/<service>/<path>}: an HTTPS
 * server on 127.0.0.1 whose domain parts register their routes here and keep their state in
 * memory. Answers use the app's envelope {"code":"1000","msg":"","data":...}; a request whose
 * token is unknown gets "1100" from any handler that asks for the caller. Requests are handled one
 * at a time, so the parts need no locking.
 */
public final class Backend {
    static final String OK = "1000";
    static final String TOKEN_INVALID = "1100";
    /** Generic failure code for a bad request or an unknown item. */
    static final String FAIL = "2000";
    /** Base of the URLs the stand-in hands out for its own pages and files. */
    static final String BASE = "https://appapi.example";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One domain of the backend: registers its routes; reset() rebuilds its initial state. */
    interface Part {
        void routes(Backend b);

        void reset();
    }

    /** A route's work: returns the envelope's data, or a {@link Raw} answer for pages and files. */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    /** A failed request: answered with the envelope carrying this code and message. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer outside the envelope (page, file), sent with its status and content type. */
    record Raw(int status, String type, byte[] bytes) {
        static Raw of(String type, byte[] bytes) {
            return new Raw(200, type, bytes);
        }
    }

    /** One request: trailing path arguments, query and JSON body parameters, and the token. */
    static final class Req {
        final String method;
        final String path;
        final List<String> args;
        final Map<String, String> query;
        final JsonObject body;
        /** The body as sent (a JSON array for the few POSTs that send one). */
        final String raw;
        final String token;
        private final Backend backend;

        Req(Backend backend, String method, String path, List<String> args, Map<String, String> query,
            String body, String token) {
            this.backend = backend;
            this.method = method;
            this.path = path;
            this.args = args;
            this.query = query;
            // POST bodies are fastjson maps, or "" when the app sends no parameters.
            JsonElement json = body.isBlank() ? null : JsonParser.parseString(body);
            this.body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            this.raw = body;
            this.token = token;
        }

        /** The i-th path segment after the route's path (GET parameters are sent that way). */
        String arg(int i) throws ApiError {
            if (i >= args.size()) {
                throw new ApiError(FAIL, "missing path argument " + i);
            }
            return args.get(i);
        }

        /** A parameter from the JSON body, else from the query; null when absent. */
        String str(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }

        int num(String name) throws ApiError {
            String v = str(name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(FAIL, "bad parameter " + name + ": " + v);
            }
        }

        /** The caller's uid from the token header; "1100" when the token was not issued. */
        long uid() throws ApiError {
            Long uid = token == null ? null : backend.tokens.get(token);
            if (uid == null) {
                throw new ApiError(TOKEN_INVALID, "token invalid");
            }
            return uid;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Part> parts = new ArrayList<>();
    /** Issued tokens and their uid; the accounts part fills it at sign-in. */
    final Map<String, Long> tokens = new HashMap<>();
    /** The one thread that handles the requests and the parts' later work. */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(System.getProperty("standin.port", "443"));
        String keyStore = System.getProperty("standin.keystore", "target/standin/standin.jks");
        Backend b = new Backend(new AppConfigApi(), new ProductApi(), new FeatureApi(), new AccountApi(), new HomeApi(),
                new DeviceApi(), new MessageApi(), new ShareApi(), new ReportApi(), new ProfileApi(), new PushSettingApi(),
                new FaqApi(), new FeedbackApi(), new VersionApi(), new PatternApi(), new ThingApi(), new FirmwareApi());
        b.start(port, keyStore);
        b.part(ThingApi.class).startPush(System.getProperty("standin.push.ip", "127.0.0.1"),
                Integer.parseInt(System.getProperty("standin.push.port", "80")));
        System.out.println("backend ready on " + port);
    }

    Backend(Part... parts) {
        route("GET", "/_state", r -> Raw.of("application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(state())
                        .getBytes(StandardCharsets.UTF_8)));
        route("POST", "/_reset", r -> {
            reset();
            return null;
        });
        this.parts.addAll(Arrays.asList(parts));
        for (Part p : parts) {
            p.routes(this);
        }
        reset();
    }

    void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    /** Runs work after ms milliseconds between the requests (on their thread, so still no locking). */
    void later(long ms, Runnable work) {
        executor.schedule(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    <T extends Part> T part(Class<T> type) {
        for (Part p : parts) {
            if (type.isInstance(p)) {
                return (T) p;
            }
        }
        throw new IllegalStateException("no part " + type.getSimpleName());
    }

    private Map<String, Object> state() {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("tokens", tokens);
        for (Part p : parts) {
            state.put(p.getClass().getSimpleName(), p);
        }
        return state;
    }

    private void reset() {
        tokens.clear();
        for (Part p : parts) {
            p.reset();
        }
    }

    private void start(int port, String keyStore) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
    }

    /** 404 for a path nobody serves; the path goes to stdout so missing endpoints show in the run. */
    static Raw notFound(String method, String uri) {
        System.out.println("backend: no route for " + method + " " + uri);
        return new Raw(404, "text/plain; charset=utf-8", ("no route " + uri).getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String uri = ex.getRequestURI().toString();
            // HttpHelper joins path values with "/" and some paths end in "/", so "//" occurs.
            List<String> segments = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) {
                    segments.add(s);
                }
            }
            // The longest registered path wins; the segments after it are the arguments.
            Handler h = null;
            int n = segments.size();
            for (; n >= 0 && h == null; n--) {
                h = routes.get(method + " /" + String.join("/", segments.subList(0, n)));
            }
            Raw raw;
            if (h == null) {
                raw = notFound(method, uri);
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                raw = answer(h, new Req(this, method, ex.getRequestURI().getPath(),
                        segments.subList(n + 1, segments.size()), query(ex.getRequestURI().getRawQuery()),
                        body, ex.getRequestHeaders().getFirst("token")));
            }
            send(ex, raw);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private Raw answer(Handler h, Req r) {
        JsonObject envelope = new JsonObject();
        try {
            Object data = h.handle(r);
            if (data instanceof Raw) {
                return (Raw) data;
            }
            envelope.addProperty("code", OK);
            envelope.addProperty("msg", "");
            envelope.add("data", GSON.toJsonTree(data));
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
            envelope.add("data", null);
        }
        return Raw.of("application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** Query parameters; HttpHelper joins them with "&&", so empty pieces are skipped. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String piece : raw.split("&")) {
                int eq = piece.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(piece.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(piece.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type());
        // FileDownloader compares the saved size with Content-Length and hands on the ETag.
        ex.getResponseHeaders().set("ETag", "\"" + md5(raw.bytes()) + "\"");
        ex.sendResponseHeaders(raw.status(), raw.bytes().length == 0 ? -1 : raw.bytes().length);
        ex.getResponseBody().write(raw.bytes());
    }

    static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
