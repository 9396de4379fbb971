/*
 * Runs HttpHelper.doGet against a local HttpServer that answers every path with the JSON held in
 * body. It then checks which of the request's callbacks fired and what the static connect listener
 * saw. Each test sends one envelope: code 1000 yields the wsToken, 2001 a failure carrying code
 * and msg, and 1100 that failure plus onTokenFail.
 */
package com.rensavio.lib_network.api;

import android.app.Application;

import com.rensavio.lib_network.httpbean.NettyTokenBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cloud envelope {"code","msg","data"}: 1000 hands the data on, other codes fail, 1100 also
 * reports an expired token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHelperTest {

    private HttpServer server;
    private String body;
    private final AtomicBoolean succeeded = new AtomicBoolean();
    private final AtomicBoolean tokenFailed = new AtomicBoolean();
    /**
     * One count: the first callback, success or failure, releases get. JUnit makes a new instance
     * for each test, so each test gets a fresh latch.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private String result;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which get reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // get sets body before the request goes out, so the handler answers with whatever the
            // current test asked for.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The listener is set on HttpHelper itself, not per request, so it is set again before
        // each test and records onSuccess and onTokenFail.
        HttpHelper.setIConnectSuccessListener(new HttpHelper.IConnectSuccessListener() {
            @Override
            public void onSuccess() {
                succeeded.set(true);
            }

            @Override
            public void onTokenFail() {
                tokenFailed.set(true);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void get(String answer) throws InterruptedException {
        body = answer;
        HttpHelper.doGet("http://127.0.0.1:" + server.getAddress().getPort() + "/app/netty/register/gettoken",
                new HttpHelper.IHttpResult<NettyTokenBean>() {
                    @Override
                    public void onSuccess(NettyTokenBean bean) {
                        result = "ok:" + bean.getWsToken();
                        done.countDown();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        result = "fail:" + code + ":" + msg;
                        done.countDown();
                    }
                });
        // Fails the test if neither callback fires within 10 s; after the await, result holds the
        // string the callback built.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void successCodeHandsOnTheData() throws Exception {
        get("{\"code\":\"1000\",\"msg\":\"\",\"data\":{\"wsToken\":\"ws-1\"}}");
        assertEquals("ok:ws-1", result);
        assertTrue(succeeded.get());
        assertFalse(tokenFailed.get());
    }

    @Test
    public void otherCodeFailsWithItsMessage() throws Exception {
        get("{\"code\":\"2001\",\"msg\":\"wrong code\"}");
        assertEquals("fail:2001:wrong code", result);
        assertFalse(succeeded.get());
        assertFalse(tokenFailed.get());
    }

    @Test
    public void expiredTokenIsReported() throws Exception {
        get("{\"code\":\"1100\",\"msg\":\"token invalid\"}");
        // The failure still carries the code and message, and the token listener fires as well.
        assertEquals("fail:1100:token invalid", result);
        assertTrue(tokenFailed.get());
    }
}
