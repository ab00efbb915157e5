// Part of the stand-in for the app's server (stubs/server): a small in-memory replacement of the
// real backend, written from the app's callers. Loopback only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One route: returns a Res, or any object that becomes the resultObject of a success. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The response envelope (BaseRESP + resultObject). */
    public static class Res {
        public int resultCode;
        public String returnMsg;
        public Object resultObject;

        Res(int code, String msg, Object obj) {
            resultCode = code;
            returnMsg = msg;
            resultObject = obj;
        }
    }

    /** Thrown by handlers to answer a non-zero resultCode. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private Sockets sockets;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        Account.register(s);
        Members.register(s);
        Files.register(s);
        Social.register(s);
        Discover.register(s);
        Chats.register(s);
        Extras.register(s);
        Cards.register(s);
        Video.register(s);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        s.sockets = Sockets.start(s.state, port);
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Port of the socket.io endpoint (chat) on 127.0.0.1: the HTTP port + 1, or a free port when started with 0. */
    public int socketPort() {
        return sockets == null ? -1 : sockets.port();
    }

    public void stop() {
        if (sockets != null) sockets.stop();
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println(s.baseUrl());
        if (s.socketPort() > 0) System.out.println("socket.io: http://127.0.0.1:" + s.socketPort());
        Thread.currentThread().join();
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int status = 200;
        String json;
        try {
            if (path.startsWith("/fileapi/file/view/")) {
                Files.view(this, ex, path.substring("/fileapi/file/view/".length()));
                return;
            }
            Req r = new Req(ex);
            Handler h = routes.get(path);
            String best = null;
            if (h == null) {
                for (String k : routes.keySet()) {
                    if (k.endsWith("/") && path.startsWith(k) && (best == null || k.length() > best.length())) best = k;
                }
                if (best != null) {
                    h = routes.get(best);
                    r.tail = URLDecoder.decode(path.substring(best.length()), "UTF-8");
                }
            }
            synchronized (state) {
                Res res;
                try {
                    state.tick();
                    r.token = r.header("Authorization");
                    if (r.token == null) r.token = r.p.get("token_");
                    r.me = state.auth(r.token);
                    if (h == null) {
                        status = 404;
                        throw fail("Not found: " + path);
                    }
                    if (!path.startsWith("/api/public/") && r.me == null) throw new Fail(1003, "Please log in again");
                    Object out = h.handle(r);
                    res = out instanceof Res ? (Res) out : new Res(0, "Success", out);
                } catch (Fail f) {
                    res = new Res(f.code, f.getMessage(), null);
                } catch (RuntimeException e) { // malformed input (bad JSON text, ...)
                    res = new Res(1, "Invalid request: " + e.getMessage(), null);
                }
                json = GSON.toJson(res);
            }
        } catch (Exception e) {
            status = 500;
            json = GSON.toJson(new Res(1, "Server error: " + e, null));
        }
        send(ex, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers shared by the areas.

    static Res ok(String msg) {
        return new Res(0, msg, null);
    }

    static Res ok(String msg, Object obj) {
        return new Res(0, msg, obj);
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    /** A JSON object from key/value pairs (null values are left out by Gson). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static byte[] desKey() {
        return "YOUR_3DES_KEY_PLACEHOLDER_0000".getBytes(StandardCharsets.UTF_8);
    }

    private static Cipher des(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(desKey())),
                new IvParameterSpec("01222289".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** The app's Des3Util.encrypt3Des, without the line breaks (for tools and tests). */
    public static String des3(String plain) {
        try {
            return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a Des3Util value (Base64 with line breaks); null when it is not one. */
    static String undes3(String b64) {
        if (b64 == null) return null;
        try {
            // A '+' sent unescaped in a query arrives as a space.
            byte[] raw = Base64.getDecoder().decode(b64.replace(' ', '+').replaceAll("\\s", ""));
            return new String(des(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** One uploaded file part. */
    static class Part {
        String name, filename, type;
        byte[] data;
    }

    /** A parsed request: query + form/multipart fields in p, file parts in files. */
    public static class Req {
        final HttpExchange ex;
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        String tail, token;
        State.Member me;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")) && body.length > 0) {
                body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                multipart(body, ct);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            // The query's token (file view) must not clash with a form field named token (IAP).
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) if (kv.startsWith("token=")) p.put("token_", URLDecoder.decode(kv.substring(6), "UTF-8"));
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? null : v.trim();
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] b, String ct) {
            String boundary = null;
            for (String x : ct.split(";")) {
                x = x.trim();
                if (x.startsWith("boundary=")) boundary = x.substring(9).replace("\"", "");
            }
            if (boundary == null) return;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(b, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2; // skip CRLF (or "--" at the end)
                int next = indexOf(b, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                Part part = new Part();
                for (String line : new String(b, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.filename = attr(line, "filename");
                    } else if (l.startsWith("content-type:")) {
                        part.type = line.substring(13).trim();
                    }
                }
                int end = Math.max(headEnd + 4, next - 2);
                part.data = java.util.Arrays.copyOfRange(b, headEnd + 4, end);
                if (part.filename != null || (part.type != null && !part.type.startsWith("text/plain"))) {
                    files.add(part);
                } else if (part.name != null) {
                    p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attr(String line, String key) {
            for (String x : line.split(";")) {
                x = x.trim();
                if (x.startsWith(key + "=")) return x.substring(key.length() + 1).replace("\"", "");
            }
            return null;
        }

        /** Trimmed value, null when absent or empty. */
        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String k, String what) {
            String v = s(k);
            if (v == null) throw fail(what + " is required");
            return v;
        }

        Long optId(String k) {
            String v = s(k);
            if (v == null || v.equals("null")) return null;
            try {
                return Long.valueOf(v);
            } catch (NumberFormatException e) {
                throw fail("Invalid " + k);
            }
        }

        long id(String k) {
            Long v = optId(k);
            if (v == null) throw fail(k + " is required");
            return v;
        }

        /** The id in the path after a prefix route. */
        long tailId() {
            try {
                return Long.parseLong(tail);
            } catch (Exception e) {
                throw fail("Invalid id");
            }
        }

        int num(String k, int def) {
            String v = s(k);
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw fail("Invalid " + k);
            }
        }

        boolean bool(String k) {
            return "true".equalsIgnoreCase(s(k));
        }

        /** Ids from "12,15", "[12,15]" or "". */
        List<Long> ids(String k) {
            List<Long> out = new ArrayList<>();
            String v = s(k);
            if (v == null) return out;
            for (String x : v.replace("[", "").replace("]", "").split(",")) {
                x = x.trim().replace("\"", "");
                if (x.isEmpty()) continue;
                try {
                    out.add(Long.valueOf(x));
                } catch (NumberFormatException e) {
                    throw fail("Invalid " + k);
                }
            }
            return out;
        }

        /** Labels from "A,B" (split on commas, trimmed, empty ones dropped). */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            String v = s(k);
            if (v != null) for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            return out;
        }

        /** {records:[...]} for pageNo (1-based) / pageSize; past the end gives an empty list. */
        Map<String, Object> page(List<?> all) {
            int no = Math.max(1, num("pageNo", 1)), size = Math.max(1, num("pageSize", 10));
            long from = (long) (no - 1) * size;
            List<?> sub = from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
            return obj("records", new ArrayList<>(sub));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
