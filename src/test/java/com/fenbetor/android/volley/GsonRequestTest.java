package com.fenbetor.android.volley;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenbetor.android.AppHelper;
import com.fenbetor.android.TestApp;
import com.fenbetor.android.model.ResponseEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** GsonRequest through AppHelper.sendRequest against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GsonRequestTest {
    private HttpServer server;
    /**
     * Handlers run on the server's own threads, so these lists are synchronized.
     */
    private final List<String> authHeaders = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; baseUrl is then built from the bound port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /login sends a token, in the Authorization response header.
        server.createContext("/login", new Reply(200, "{\"success\":true,\"message\":\"ok\",\"entity\":{\"webUserId\":\"7\"}}", "tok-2"));
        server.createContext("/user", new Reply(200, "{\"success\":true,\"entity\":[1,2]}", null));
        server.createContext("/broken", new Reply(200, "<html>", null));
        server.createContext("/fail", new Reply(500, "{}", null));
        server.createContext("/forbidden", new Reply(403, "{}", null));
        server.start();
        TestApp.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // These statics outlive a test, so they are reset here for the token and counter checks.
        AppHelper.authorization = null;
        TestApp.loginExpiredCalls = 0;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void tokenFromResponseIsKeptAndSentOnNextRequest() {
        Listener login = send(Request.Method.POST, "/login");
        assertTrue(login.result.isSuccess());
        assertEquals("7", ((Map) login.result.getEntity()).get("webUserId"));
        // POST params go out as a JSON body, not form-encoded.
        assertEquals("{\"phone\":\"13800000000\"}", bodies.get(0));
        // The token from the response header is kept both in memory and in preferences.
        assertEquals("tok-2", AppHelper.authorization);
        assertEquals("tok-2", AppHelper.getPreferences().getString("CURRENT_USER_AUTHORIZATION", null));

        Listener user = send(Request.Method.GET, "/user");
        assertTrue(user.result.isSuccess());
        // Entry 1 is the /user request, which must carry the token saved from /login.
        assertEquals("tok-2", authHeaders.get(1));
    }

    @Test
    public void unreadableBodyBecomesFailedEntity() {
        Listener l = send(Request.Method.GET, "/broken");
        assertFalse(l.result.isSuccess());
        // A non-JSON 200 body does not reach onFailure. It arrives through onSuccess as a failed
        // entity carrying the network error message.
        assertEquals("网络连接异常,请检查网络设置!", l.result.getMessage());
    }

    @Test
    public void serverErrorGoesToOnFailureAndErrorMessages() {
        Listener l = send(Request.Method.GET, "/fail");
        assertNull(l.result);
        assertNotNull(l.error);
        ErrorMessages.showError(l.error);
        assertEquals("服务器内部错误,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A 403 goes to the login-expired handler and not to onFailure.
     */
    @Test
    public void forbiddenGoesToLoginExpiredHandler() {
        Listener l = send(Request.Method.GET, "/forbidden");
        assertEquals(1, TestApp.loginExpiredCalls);
        assertNull(l.error);
    }

    private Listener send(int method, String path) {
        Listener listener = new Listener();
        GsonRequest<ResponseEntity> req = new GsonRequest<ResponseEntity>(method, path, listener);
        if (method == Request.Method.POST) {
            Map<String, String> params = new java.util.HashMap<String, String>();
            params.put("phone", "13800000000");
            req.addParams(params);
        }
        ((AppHelper) RuntimeEnvironment.getApplication()).sendRequest(req, true);
        long end = System.currentTimeMillis() + 10000;
        // Also stops once the expired handler has run, since a 403 is not expected to reach the
        // listener and set done.
        while (!listener.done && TestApp.loginExpiredCalls == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue("no answer from " + path, listener.done || TestApp.loginExpiredCalls > 0);
        return listener;
    }

    static class Listener extends BaseResponseListener {
        ResponseEntity result;
        VolleyError error;
        boolean done;

        @Override
        public void onSuccess(ResponseEntity results) {
            result = results;
            done = true;
        }

        @Override
        public void onFailure(VolleyError e) {
            error = e;
            done = true;
        }
    }

    class Reply implements HttpHandler {
        final int status;
        final String body;
        final String token;

        Reply(int status, String body, String token) {
            this.status = status;
            this.body = body;
            this.token = token;
        }

        public void handle(HttpExchange ex) throws java.io.IOException {
            // String.valueOf turns a missing header into "null", so the list keeps exactly one
            // entry per request.
            authHeaders.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            // The \A delimiter reads the whole body as one token; an empty body yields "".
            java.util.Scanner in = new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            bodies.add(in.hasNext() ? in.next() : "");
            if (token != null) ex.getResponseHeaders().add("Authorization", token);
            byte[] data = body.getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // To HttpServer, -1 means no body and 0 means a chunked body, so an empty body must be
            // sent as -1.
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}
