// Stand-in for the app's backend (shared/survey/api.md): a small HTTP server on 127.0.0.1 that answers every
// request of the app from its own in-memory state (Store, seeded from seed.json). Application errors are
// HTTP 200 with the error in the JSON (api.md §0.1); only unknown paths get 404.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;

    /** A 1x1 PNG: the picture bytes of seeded station photos. */
    static final byte[] SAMPLE_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final UserApi userApi;
    private final LineApi lineApi;
    private final OrderApi orderApi;
    private final CharterApi charterApi;

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    private BackendServer(int port) throws IOException {
        store = new Store(Store.loadSeed());
        userApi = new UserApi(store);
        lineApi = new LineApi(store);
        orderApi = new OrderApi(store, lineApi);
        charterApi = new CharterApi(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (what the user would read on the phone), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    /**
     * Sets the server's clock to HH:mm of today (buses, tickets and sales then follow that time), or
     * back to the wall clock with null.
     */
    public void setClock(String hhmm) {
        synchronized (store) {
            Store.clockOffset = 0;
            if (hhmm != null) Store.clockOffset = Store.at(Store.today(), hhmm) - Store.now();
        }
    }

    /** The reason given for the refunded ticket of this order (as the passenger sent it), or null. */
    public String refundReason(String orderNo) {
        synchronized (store) {
            for (Store.Ticket t : store.tickets.values()) {
                if (t.orderNo.equals(orderNo) && "4".equals(t.status)) return t.refundReason;
            }
            return null;
        }
    }

    /** The access reports posted for this phone's user (other apps that asked for the phone), as JSON. */
    public List<String> accessReports(String phone) {
        synchronized (store) {
            List<String> out = new ArrayList<String>();
            for (Map<String, Object> a : store.accesses) {
                if (phone.equals(a.get("telephone"))) out.add(GSON.toJson(a));
            }
            return out;
        }
    }

    /** Sets the Android version the metadata announces (versionCode as flag; ismust "1" = forced). */
    public void setAppVersion(String vsn, int flag, boolean must) {
        synchronized (store) {
            store.version.put("vsn", vsn);
            store.version.put("flag", String.valueOf(flag));
            store.version.put("ismust", must ? "1" : "0");
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in listening at " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- request / response

    /** One request as the handlers see it: params from the query and the form or multipart body. */
    static final class Req {
        String method, path, root, sid, contentType;
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        final List<Object[]> files = new ArrayList<Object[]>();   // {name, filename, bytes}
        byte[] body = new byte[0];
        JsonObject json;
        Store.User user;
        String setCookie;

        String p(String k) {
            List<String> l = params.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        List<String> all(String k) {
            List<String> l = params.get(k);
            return l == null ? new ArrayList<String>() : l;
        }

        void add(String k, String v) {
            List<String> l = params.get(k);
            if (l == null) {
                l = new ArrayList<String>();
                params.put(k, l);
            }
            l.add(v);
        }

        /** Path segment i ("/a/b/c" -> 0:a, 1:b, 2:c), or null. */
        String seg(int i) {
            String[] s = path.substring(1).split("/");
            return i < s.length ? s[i] : null;
        }

        int segs() {
            return path.substring(1).split("/").length;
        }

        String js(String k) {
            JsonElement e = json == null ? null : json.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double jd(String obj, String k) {
            JsonElement e = json == null ? null : json.get(obj);
            if (e == null || !e.isJsonObject()) return Double.NaN;
            JsonElement v = e.getAsJsonObject().get(k);
            try {
                return v == null || v.isJsonNull() ? Double.NaN : v.getAsDouble();
            } catch (Exception ex) {
                return Double.NaN;
            }
        }
    }

    /** A non-JSON answer. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw html(String html) {
            return new Raw(200, "text/html; charset=UTF-8", utf8(html));
        }
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Object out;
            synchronized (store) {
                store.tick();
                r.user = store.userBySession(r.sid);
                out = dispatch(r);
            }
            Raw raw;
            if (out == null) {
                raw = new Raw(404, "text/plain; charset=UTF-8", utf8("not found: " + r.path));
            } else if (out instanceof Raw) {
                raw = (Raw) out;
            } else {
                raw = new Raw(200, "application/json; charset=UTF-8", utf8(GSON.toJson(out)));
            }
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            ex.getResponseHeaders().set("Content-Type", raw.type);
            if ("HEAD".equals(r.method)) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(raw.body.length));
                ex.sendResponseHeaders(raw.status, -1);
            } else {
                ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
                OutputStream os = ex.getResponseBody();
                os.write(raw.body);
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = utf8("stand-in error: " + e);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) {
        if ("/stub/payNotify".equals(r.path)) {
            String no = r.p("orderNo");
            // WeChat's notice names the prepay id issued here: "wx", yyyyMMddHHmmss, the order number.
            if (no != null && no.matches("wx\\d{14}.+")) no = no.substring(16);
            boolean ok = store.markPaid(no, r.p("payType"));
            return Store.o("errorCode", ok ? "0" : "1", "paid", ok);
        }
        Object out = userApi.handle(r);
        if (out == null) out = lineApi.handle(r);
        if (out == null) out = orderApi.handle(r);
        if (out == null) out = charterApi.handle(r);
        if (out == null && "/".equals(r.path)) {
            // payApiUrl with no path (UnionPay in the crowdfunding pay screen): nothing to pay against.
            out = "POST".equals(r.method) ? Store.o("result", "-1") : Raw.html("<html><body>backend stand-in</body></html>");
        }
        return out;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        try {
            r.path = URLDecoder.decode(r.path.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException ignored) {
            // keep the raw path
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        r.root = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        parseForm(r, ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        r.body = buf.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        String lower = r.contentType.toLowerCase();
        if (lower.startsWith("multipart/")) {
            int k = r.contentType.indexOf("boundary=");
            if (k >= 0) parseMultipart(r, r.contentType.substring(k + 9).replace("\"", "").trim());
        } else if (r.body.length > 0) {
            String text = new String(r.body, "UTF-8").trim();
            if (lower.contains("json") || text.startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) r.json = e.getAsJsonObject();
                } catch (Exception ignored) {
                    // not JSON: leave json null
                }
            } else {
                parseForm(r, text);
            }
        }
        String sid = r.p("sid");
        if (Store.blank(sid)) {
            for (String header : ex.getRequestHeaders().get("Cookie") == null
                    ? new ArrayList<String>() : ex.getRequestHeaders().get("Cookie")) {
                for (String c : header.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && "sid".equals(c.substring(0, eq).trim())) sid = c.substring(eq + 1).trim();
                }
            }
        }
        r.sid = sid;
        return r;
    }

    /** Form or query text; a pair without a name ("=REDPACKET") is kept under the empty name. */
    static void parseForm(Req r, String text) throws IOException {
        if (text == null || text.length() == 0) return;
        for (String pair : text.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(decode(k), decode(v));
        }
    }

    private static String decode(String s) throws IOException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseMultipart(Req r, String boundary) throws IOException {
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r') start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, "UTF-8");
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' ? next - 2 : next;
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                r.files.add(new Object[]{name, filename, data});
            } else if (name != null) {
                r.add(name, new String(data, "UTF-8"));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            part = part.trim();
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
