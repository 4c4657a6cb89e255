/*
 * Sends TGJsonRequest through a real Volley queue to an HttpServer on a free local port. /echo
 * answers with the method, raw query, Content-Type and body it received, as JSON that Gson maps
 * onto EchoRes. /bad answers 200 with HTML, and /fail answers 500 with a JSON body. send queues
 * one request with two params and runs the main looper until Recorder holds a success or an error,
 * so the callbacks posted to the main thread get their turn.
 */
package com.ralvanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralvanix.application.TGApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

/** TGJsonRequest through Volley against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TGApplication.class)
public class TGJsonRequestTest {

    /**
     * Serves both ways: the server fills it and Gson writes it, and the request parses the reply
     * back into it. Status and success are inherited from TGResponse.
     */
    public static class EchoRes extends TGResponse {
        String method;
        String query;
        String contentType;
        String body;
    }

    /**
     * The fields are volatile because the callbacks may run on other threads while the test thread
     * polls them.
     */
    static class Recorder implements TGIResponseListener<EchoRes> {
        volatile EchoRes main;
        volatile EchoRes background;
        volatile TGResponse error;
        volatile boolean mainOnMainThread;

        public void onSuccessMainThread(EchoRes r) {
            mainOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            main = r;
        }

        public void onSuccessBackgroundThread(EchoRes r) {
            background = r;
        }

        public void onError(TGResponse r) {
            error = r;
        }
    }

    private HttpServer server;
    private RequestQueue queue;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            EchoRes echo = new EchoRes();
            echo.method = ex.getRequestMethod();
            echo.query = ex.getRequestURI().getRawQuery();
            echo.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            echo.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(ex, 200, new Gson().toJson(echo));
        });
        server.createContext("/bad", ex -> reply(ex, 200, "<html>not json</html>"));
        server.createContext("/fail", ex -> reply(ex, 500, "{\"message\":\"boom\"}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        queue = Volley.newRequestQueue(TGApplication.getContext());
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    /**
     * Sends the status with the exact byte length before writing, and closing the body stream ends
     * the exchange.
     */
    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Recorder send(int method, String path) throws InterruptedException {
        TGParams params = new TGParams();
        params.putParam("Id", "7");
        // The & must be encoded or it would split the pair; it is expected as A+%26+B.
        params.putParam("Name", "A & B");
        Recorder recorder = new Recorder();
        queue.add(new TGJsonRequest<EchoRes>(method, base + path, recorder, params, EchoRes.class) {});
        // Waits at most 10 seconds. If nothing arrives, both fields stay null and the asserts
        // fail.
        long end = System.currentTimeMillis() + 10000;
        while (recorder.main == null && recorder.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder;
    }

    @Test
    public void getAppendsEncodedParamsAndDeliversParsedTypeOnMainThread() throws Exception {
        Recorder r = send(Request.Method.GET, "/echo");
        assertNotNull(r.main);
        assertTrue(r.mainOnMainThread);
        // Both success callbacks get the same object. The query's pair order is not fixed, so the
        // pairs are compared as sets.
        assertSame(r.main, r.background);
        assertEquals("GET", r.main.method);
        assertEquals(new HashSet<>(Arrays.asList("Id=7", "Name=A+%26+B")), new HashSet<>(Arrays.asList(r.main.query.split("&"))));
        assertEquals(200, r.main.getStatusCode());
        assertTrue(r.main.isSuccess());
    }

    @Test
    public void postSendsParamsAsFormBody() throws Exception {
        Recorder r = send(Request.Method.POST, "/echo");
        assertNotNull(r.main);
        assertEquals("POST", r.main.method);
        // With POST the params leave the URL, so the raw query is null, and they arrive as a
        // form-encoded body.
        assertNull(r.main.query);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", r.main.contentType);
        assertEquals(new HashSet<>(Arrays.asList("Id=7", "Name=A+%26+B")), new HashSet<>(Arrays.asList(r.main.body.split("&"))));
    }

    @Test
    public void bodyThatIsNotJsonEndsInOnError() throws Exception {
        Recorder r = send(Request.Method.GET, "/bad");
        assertNotNull(r.error);
        assertNull(r.main);
        // A 200 reply that is not JSON still ends in onError, carrying the status, the raw body
        // and the parse message.
        assertEquals(200, r.error.getStatusCode());
        assertEquals("<html>not json</html>", r.error.getNetworkResponse());
        assertTrue(r.error.getError().getMessage().startsWith("Unable to convert json response to object."));
    }

    @Test
    public void httpErrorEndsInOnErrorWithStatusCode() throws Exception {
        Recorder r = send(Request.Method.GET, "/fail");
        assertNotNull(r.error);
        assertNull(r.main);
        // A 500 keeps its code and body, even though the body is valid JSON.
        assertEquals(500, r.error.getStatusCode());
        assertEquals("{\"message\":\"boom\"}", r.error.getNetworkResponse());
        assertNotNull(r.error.getError());
    }
}
