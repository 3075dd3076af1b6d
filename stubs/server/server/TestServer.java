package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web server (not the product's server): in memory, on loopback only,
 * serving the paths under ApiConfig's base URL. Tests call start() (fresh state, port 0; it also
 * sets the system property ApiConfig reads) and read requests(); main() runs it alone.
 */
public final class TestServer {
    public static final String PROPERTY = "easydm.baseUrl";
    public static final String CONTEXT = "/mobile/rest";

    /** One request as the server got it; path is relative to CONTEXT. */
    public static final class Recorded {
        public final String method, path, query, body;
        public final Map<String, String> headers;

        Recorded(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    private static TestServer current;

    private final HttpServer http;
    private final Backend backend;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<Recorded>());
    private final String baseUrl;

    private TestServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
        backend = new Backend(baseUrl);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a fresh server on a free loopback port and returns its base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        stop();
        current = new TestServer(port);
        System.setProperty(PROPERTY, current.baseUrl);
        return current.baseUrl;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    public static String baseUrl() {
        return current.baseUrl;
    }

    public static List<Recorded> requests() {
        synchronized (current.requests) {
            return new ArrayList<>(current.requests);
        }
    }

    /** The last request to the given path (relative to CONTEXT), or null. */
    public static Recorded lastRequest(String path) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) return all.get(i);
        }
        return null;
    }

    /** The last text "sent by SMS" to a phone (register codes, reset passwords), or null. */
    public static String sms(String phone) {
        synchronized (current.backend) {
            return current.backend.outbox.get(phone);
        }
    }

    /** Adds an account as register would; password as the app sends it. Returns webUserId. */
    public static String addAccount(String phone, String password, String nickname) {
        synchronized (current.backend) {
            return current.backend.register(phone, password, nickname).webUserId;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
            String rel = path.startsWith(CONTEXT + "/") ? path.substring(CONTEXT.length()) : null;
            requests.add(new Recorded(ex.getRequestMethod(), rel != null ? rel : path,
                    ex.getRequestURI().getRawQuery(), headers, new String(body, StandardCharsets.UTF_8)));
            Backend.Reply reply;
            synchronized (backend) {
                reply = rel == null ? Backend.Reply.notFound()
                        : backend.serve(rel, ex.getRequestHeaders().getFirst("Authorization"),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", reply.type);
            h.set("Cache-Control", "no-cache");
            if (reply.authorization != null) h.set("Authorization", reply.authorization);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server: " + url);
    }
}
