/*
 * Tests `Request` on both paths: `enqueueAs`, which delivers on the main looper, and
 * `executeSyncAs`. Both run against a local `StandInServer`. `setUp` starts that server on a free
 * port and points the "operate.server" system property at it, and `tearDown` clears the property
 * and stops the server. With the property set, the request still names `CONF_INIT` and
 * `buildUrl()` still returns it. One test aims the property at a port just closed to get a connect
 * error on both paths. Another clears it to show URLs are then used as written.
 */
package cn.m4399.operate.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.domain.JsonResponseParser;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** Requests through Volley and the synchronous path, sent to the stand-in server by operate.server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * The URL every request names. Only the transport redirects it while "operate.server" is set.
     */
    private static final String CONF_INIT = "https://api.example/openapiv2/conf-init.html";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        SdkContext.Options options = new SdkContext.Options(RuntimeEnvironment.getApplication());
        options.sdkName = "operate";
        SdkContext.init(options);
        // Port 0 lets the server bind any free port, and `url()` then gives its address.
        server = new StandInServer().start(0);
        // The property must be in place before a request is built or sent, so it is set here,
        // ahead of every test.
        System.setProperty("operate.server", server.url());
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so no later test inherits an address
        // nothing listens on.
        System.clearProperty("operate.server");
        server.stop();
    }

    /** conf-init answers 400 without the game key in its form body. */
    private static Request confInit() {
        // The form body has a single "data" field holding JSON with GAME_KEY.
        return Request.post().setUrl(CONF_INIT).addBodyParams(bodyOf("{\"GAME_KEY\":\"g1\"}"));
    }

    /** Volley delivers on the main looper: idle it until the callback has run. */
    private static <T> Result<T> await(AtomicReference<Result<T>> result) throws InterruptedException {
        // The loop runs at most 500 rounds of a 10 ms sleep plus a looper idle, about 5 s, and
        // stops as soon as the callback has stored a result.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the callback never ran, the test fails with "no delivery" here and does not return
        // null.
        assertNotNull("no delivery", result.get());
        return result.get();
    }

    @Test
    public void enqueueAsParsesTheServersAnswerIntoTheHandler() throws Exception {
        final AtomicReference<Result<JsonResponseParser>> result = new AtomicReference<>();
        Request request = confInit();
        request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> r) {
                result.set(r);
            }
        });

        Result<JsonResponseParser> r = await(result);
        assertTrue(r.isSuccess());
        assertEquals(200, r.getCode());
        assertEquals(0, r.getData().getResponse().getJSONObject("sdk_check").getInt("prompt_enabled"));
        // Only the transport saw the stand-in's address.
        assertEquals(CONF_INIT, request.buildUrl());
    }

    @Test
    public void executeSyncAsPostsTheFormAndParsesTheAnswer() throws Exception {
        Result<JsonResponseParser> r = confInit().executeSyncAs(JsonResponseParser.class);
        assertTrue(r.isSuccess());
        assertEquals(200, r.getCode());
        assertEquals(0, r.getData().getResponse().getJSONObject("sdk_check").getInt("prompt_enabled"));
    }

    @Test
    public void aRefusedConnectionIsAConnectErrorOnBothPaths() throws Exception {
        int closedPort;
        // The socket is opened on a free port and closed at once, so that port most likely has
        // nothing listening when the requests run.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This overrides the address from `setUp` for this test only; `tearDown` still clears it.
        System.setProperty("operate.server", "http://127.0.0.1:" + closedPort);

        Result<JsonResponseParser> sync = confInit().executeSyncAs(JsonResponseParser.class);
        assertFalse(sync.isSuccess());
        // The code is passed as the assertion message, so a failure shows which code came back.
        assertTrue(sync.getCode() + "", sync.isConnectError());

        final AtomicReference<Result<JsonResponseParser>> async = new AtomicReference<>();
        confInit().enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> r) {
                async.set(r);
            }
        });
        Result<JsonResponseParser> r = await(async);
        assertFalse(r.isSuccess());
        assertTrue(r.getCode() + "", r.isConnectError());
    }

    @Test
    public void unsetTheSettingLeavesUrlsAlone() {
        // With the property cleared, no rewrite happens, so the request has to name the server's
        // own address.
        System.clearProperty("operate.server");
        // The stand-in's own address is reached as written, and a code URL is not rewritten.
        Result<JsonResponseParser> r = Request.post().setUrl(server.url() + "/api.example/openapiv2/conf-init.html")
                .addBodyParams(bodyOf("{\"GAME_KEY\":\"g1\"}"))
                .executeSyncAs(JsonResponseParser.class);
        assertEquals(200, r.getCode());
        // With no property set, `HttpsConfig.rewrite` returns its input unchanged.
        assertEquals(CONF_INIT, HttpsConfig.rewrite(CONF_INIT));
    }

    private static JsonMap<String, String> bodyOf(String data) {
        JsonMap<String, String> body = new JsonMap<>();
        body.put("data", data);
        return body;
    }
}
