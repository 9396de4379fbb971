package com.rensavio.lib_network;

import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Server-sent events over OkHttp: reads the text/event-stream of one URL line by line and hands
 * each event (type, data) to the handler on OkHttp's thread. One stream at a time: connecting
 * closes the previous one.
 */
public class SseClient {
    private static final String TAG = SseClient.class.getSimpleName();
    // No read timeout: the stream stays open between events.
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(HttpHelper.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .build();
    private static Call mCall;

    public static synchronized void connectSse(String url, HttpHelper.ISseHandler handler) {
        closeStream();
        LogUtil.d(TAG, "connectSse:" + url);
        Request request = new Request.Builder().url(url).header("Accept", "text/event-stream").get().build();
        mCall = CLIENT.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(TAG, "sse fail:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        LogUtil.w(TAG, "sse response:" + response.code());
                        return;
                    }
                    readEvents(call, body.source(), handler);
                } catch (IOException e) {
                    LogUtil.d(TAG, "sse closed:" + e.getMessage());
                }
            }
        });
    }

    public static synchronized void closeStream() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    /**
     * Per the event-stream format: "event:" sets the type (default "message"), "data:" lines are
     * joined with '\n', lines starting with ':' are comments, and a blank line dispatches.
     */
    private static void readEvents(Call call, BufferedSource source, HttpHelper.ISseHandler handler) throws IOException {
        String eventType = null;
        StringBuilder data = new StringBuilder();
        String line;
        while ((line = source.readUtf8Line()) != null) {
            if (call.isCanceled()) {
                return;
            }
            if (line.isEmpty()) {
                if (data.length() > 0) {
                    data.setLength(data.length() - 1);
                    handler.onMessage(eventType == null ? "message" : eventType, data.toString());
                }
                eventType = null;
                data.setLength(0);
                continue;
            }
            if (line.startsWith(":")) {
                continue;
            }
            int colon = line.indexOf(':');
            String field = colon < 0 ? line : line.substring(0, colon);
            String value = colon < 0 ? "" : line.substring(colon + 1);
            if (value.startsWith(" ")) {
                value = value.substring(1);
            }
            if ("event".equals(field)) {
                eventType = value;
            } else if ("data".equals(field)) {
                data.append(value).append('\n');
            }
        }
        LogUtil.d(TAG, "sse stream ended");
    }
}
