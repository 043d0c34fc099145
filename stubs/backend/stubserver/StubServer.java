// Stand-in for the app's own server (written for tests and the start command, not the real service).
// StubServer: the HTTP side. It listens on 127.0.0.1 only, answers the app's paths through Backend, serves the
// generated placeholder files (images, video, APK, pages) and, as the HTTP proxy of runs and tests, answers the
// outside URLs that the app's code names (fortune draw, live list, image upload, images). As their HTTPS proxy it
// tunnels CONNECT to a TLS side of its own (key pair made by the build's keytool, for the https image upload host).
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.zip.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {
    private static HttpServer server;
    private static volatile Backend backend;
    private static int port;
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
    private static final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();

    /** Starts the stand-in once per JVM (port 18080 or system property stub.port) and makes it the HTTP proxy, and the
     *  HTTPS proxy (port 18443 or stub.https.port). */
    public static synchronized int start() {
        if (server != null) return port;
        port = Integer.getInteger("stub.port", 18080);
        int httpsPort = Integer.getInteger("stub.https.port", 18443);
        System.setProperty("java.awt.headless", "true");
        try {
            backend = new Backend(readData(), baseUrl());
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            s.createContext("/", StubServer::serve);
            s.setExecutor(pool);
            s.start();
            server = s;
            ServerSocket proxy = new ServerSocket(httpsPort, 50, InetAddress.getByName("127.0.0.1"));
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            tls.createContext("/", StubServer::serve);
            tls.setExecutor(pool);
            tls.start();
            pool.execute(() -> tunnel(proxy, tls.getAddress().getPort()));
        } catch (BindException e) {
            // already running: another class loader of this JVM (or the start command) holds the port
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsPort));
        return port;
    }

    // the key pair that the build's keytool made; the runs' trust store (javax.net.ssl.trustStore) is the same file
    static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stand-in").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext c = SSLContext.getInstance("TLS"); // under Robolectric Conscrypt's, as the app's
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    // the HTTPS proxy: each CONNECT is answered 200 and its bytes piped to and from the TLS side
    static void tunnel(ServerSocket proxy, int tlsPort) {
        while (true) {
            try {
                Socket client = proxy.accept(), tls = new Socket("127.0.0.1", tlsPort);
                pool.execute(() -> {
                    try {
                        InputStream in = client.getInputStream();
                        // The host and port named in the CONNECT line are read and then dropped.
                        // An ordinary HTTPS proxy opens a connection to that target. Here every
                        // tunnel ends at this server's own TLS side, whatever host was asked for,
                        // and the 200 reply goes out without checking the target.
                        for (int b, last = 0; (b = in.read()) >= 0 && (last = last << 8 | b) != 0x0d0a0d0a; ) { } // the CONNECT head
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    } catch (IOException ignored) { }
                    pool.execute(() -> pipe(tls, client));
                    pipe(client, tls);
                });
            } catch (IOException e) { return; }
        }
    }

    static void pipe(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) { out.write(b, 0, n); out.flush(); }
        } catch (IOException ignored) {
        } finally {
            try { from.close(); to.close(); } catch (IOException ignored) { }
        }
    }

    public static void main(String[] args) throws Exception {
        int p = start();
        System.out.println("stand-in server on " + baseUrl() + " (also HTTP proxy on 127.0.0.1:" + p + ", HTTPS proxy on 127.0.0.1:" + System.getProperty("https.proxyPort") + ")");
        new CountDownLatch(1).await();
    }

    public static int port() { return port != 0 ? port : Integer.getInteger("stub.port", 18080); }
    public static String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** The last verification code that /action/code issued for this user name (phone), or null. */
    public static String lastCode(String phone) {
        if (backend != null && server != null) synchronized (backend) { return backend.lastCode(phone); }
        String r = control("lastcode?phone=" + enc(phone));
        return r == null || r.isEmpty() ? null : r;
    }

    /** Forgets everything posted so far (users, comments, likes, ...) and reloads data.json. */
    public static void reset() {
        if (server != null) { backend = new Backend(readData(), baseUrl()); imageCache.clear(); return; }
        control("reset");
    }

    /** JSON counts of what is stored (users, comments, likes, collects, dings, claims, reminders, feedback, bbs) and the last feedback. */
    public static String state() {
        Backend be = backend;
        if (be == null || server == null) return control("state");
        synchronized (be) {
            return Backend.o("users", be.users.size(), "comments", be.comments.size(), "likes", be.likes.size() + be.commentLikes.size(),
                    "collects", be.collects.size(), "dings", be.dings.size(), "claims", be.claims.size(), "reminders", be.reminders.size(),
                    "feedback", be.feedback.size(), "lastFeedback", be.feedback.isEmpty() ? new JsonObject() : be.feedback.get(be.feedback.size() - 1),
                    "bbs", be.bbs.size(), "shares", be.shares.values().stream().mapToInt(Integer::intValue).sum()).toString();
        }
    }

    // the running instance may belong to another class loader: reach it over HTTP (no proxy)
    private static String control(String what) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "stub/" + what).openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) { return new String(readAll(in), StandardCharsets.UTF_8); }
        } catch (IOException e) { return null; }
    }

    static String readData() {
        for (String f : new String[]{System.getProperty("stub.data", ""), "stubs/backend/data.json", "data.json", "../stubs/backend/data.json"}) {
            if (!f.isEmpty() && Files.isRegularFile(Paths.get(f))) {
                try { return new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8); } catch (IOException ignored) { }
            }
        }
        throw new IllegalStateException("stubs/backend/data.json not found from " + Paths.get("").toAbsolutePath());
    }

    // ---------------- request handling ----------------
    static class Req {
        String method, host, path, ctype = "";
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Headers h;
        URI uri;
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            boolean own = r.host == null || r.host.equals("127.0.0.1") || r.host.equals("localhost");
            if (own) serveOwn(ex, r); else serveOutside(ex, r);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", Backend.utf8("stand-in error: " + e));
        } finally {
            ex.close();
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.uri = ex.getRequestURI();
        String hostHead = ex.getRequestHeaders().getFirst("Host"); // the TLS side's requests name their host only there
        r.host = r.uri.getHost() != null || hostHead == null ? r.uri.getHost() : hostHead.replaceAll(":\\d+$", "");
        r.path = r.uri.getPath() == null ? "/" : r.uri.getPath().replaceAll("/+$", "");
        if (r.path.isEmpty()) r.path = "/";
        r.h = ex.getRequestHeaders();
        if (r.uri.getRawQuery() != null) form(r.uri.getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = r.h.getFirst("Content-Type");
        r.ctype = ct == null ? "" : ct;
        if (r.ctype.toLowerCase().startsWith("multipart/")) multipart(body, r);
        else if (body.length > 0) form(new String(body, charset(r.ctype)), r.p);
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }
    static String enc(String s) { try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); } }
    static String dec(String s) { try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; } }

    static String charset(String ct) {
        int k = ct.toLowerCase().indexOf("charset=");
        return k < 0 ? "UTF-8" : ct.substring(k + 8).replace("\"", "").split(";")[0].trim();
    }

    static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = dec(e < 0 ? kv : kv.substring(0, e));
            into.put(k, e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    static void multipart(byte[] body, Req r) {
        String b = null;
        for (String part : r.ctype.split(";")) if (part.trim().startsWith("boundary=")) b = part.trim().substring(9).replace("\"", "");
        if (b == null) return;
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd < 0 || hEnd > next) break;
            String heads = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            String name = attr(heads, "name"), file = attr(heads, "filename");
            if (name == null) name = "part" + r.files.size();
            if (file != null || heads.toLowerCase().contains("content-type: image") || heads.toLowerCase().contains("octet-stream")) r.files.put(name, content);
            else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String heads, String a) {
        for (String seg : heads.split("[;\r\n]")) {
            seg = seg.trim();
            if (seg.startsWith(a + "=")) return seg.substring(a.length() + 1).replace("\"", "");
        }
        return null;
    }

    static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int k = Math.max(0, from); k <= a.length - n.length; k++) {
            for (int j = 0; j < n.length; j++) if (a[k + j] != n[j]) continue outer;
            return k;
        }
        return -1;
    }

    static int userId(Req r) {
        int u = Backend.num(String.valueOf(r.h.getFirst("userId")), 0); // Headers are case-insensitive
        return u != 0 ? u : Backend.num(String.valueOf(r.p.containsKey("userid") ? r.p.get("userid") : r.p.get("userId")), 0);
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static void json(HttpExchange ex, JsonElement j) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Backend.utf8(j.toString()));
    }

    static void serveOwn(HttpExchange ex, Req r) throws IOException {
        String path = r.path;
        Backend be = backend;
        if (path.startsWith("/stub/")) {
            String out = "";
            if (path.equals("/stub/lastcode")) { String c = lastCode(r.p.getOrDefault("phone", "")); out = c == null ? "" : c; }
            else if (path.equals("/stub/reset")) { reset(); out = "ok"; }
            else if (path.equals("/stub/state")) out = state();
            send(ex, 200, "text/plain; charset=utf-8", Backend.utf8(out));
            return;
        }
        if (path.equals("/")) { send(ex, 200, "text/plain; charset=utf-8", Backend.utf8("stand-in server ok")); return; }
        if (path.equals("/upload.php")) { json(ex, upload(r)); return; }
        if (serveFile(ex, r)) return;
        for (String k : new String[]{"version", "versionName", "versionCode"}) // a client may send its version as a header
            if (!r.p.containsKey(k) && r.h.getFirst(k) != null) r.p.put(k, r.h.getFirst(k));
        JsonObject res = be.handle(path, r.p, r.files, userId(r));
        if (res == null) { send(ex, 404, "application/json; charset=utf-8", Backend.utf8(Backend.env(404, "no such path: " + path, new JsonArray()).toString())); return; }
        json(ex, res);
    }

    // files under /img /media /files /page /avatar /up
    static boolean serveFile(HttpExchange ex, Req r) throws IOException {
        String path = r.path, name = path.substring(path.lastIndexOf('/') + 1);
        byte[] stored;
        synchronized (backend) { stored = backend.files.get(path.substring(1)); }
        if (stored != null) { send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", stored); return true; }
        if (path.startsWith("/img/") || isImage(path)) { image(ex, r, name); return true; }
        if (path.startsWith("/media/")) { send(ex, 200, "video/mp4", video(name)); return true; }
        if (path.startsWith("/files/") || path.endsWith(".apk")) { send(ex, 200, "application/vnd.android.package-archive", apk(name)); return true; }
        if (path.startsWith("/page/")) { page(ex, "127.0.0.1", path); return true; }
        return false;
    }

    static boolean isImage(String p) { String l = p.toLowerCase(); return l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith(".jpeg") || l.endsWith(".gif") || l.endsWith(".webp"); }

    static void page(HttpExchange ex, String host, String path) throws IOException {
        String t = path.replaceAll(".*/", "").replaceAll("\\.html?$", "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>stand-in page for " + host + path + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", Backend.utf8(html));
    }

    // a placeholder picture drawn at run time: colour from its name, size from ?w=&h= or its kind
    static void image(HttpExchange ex, Req r, String name) throws IOException {
        String fmt = name.toLowerCase().matches(".*\\.jpe?g$") ? "jpg" : "png";
        int w = Backend.num(r.p.getOrDefault("w", ""), name.startsWith("banner") ? 720 : name.startsWith("herobg") || name.startsWith("skin") ? 480 : name.startsWith("p") || name.startsWith("body") ? 320 : 120);
        int h = Backend.num(r.p.getOrDefault("h", ""), name.startsWith("banner") ? 300 : name.startsWith("herobg") ? 270 : name.startsWith("skin") ? 270 : name.startsWith("p") || name.startsWith("body") ? 180 : 120);
        w = Math.max(1, Math.min(w, 2000)); h = Math.max(1, Math.min(h, 2000));
        String key = name + "/" + w + "x" + h;
        final int fw = w, fh = h;
        byte[] b = imageCache.computeIfAbsent(key, k -> drawImage(name, fmt, fw, fh));
        send(ex, 200, fmt.equals("jpg") ? "image/jpeg" : "image/png", b);
    }

    static byte[] drawImage(String name, String fmt, int w, int h) {
        int hash = name.hashCode();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color a = Color.getHSBColor((hash & 0xff) / 255f, 0.55f, 0.85f), c = Color.getHSBColor(((hash >> 8) & 0xff) / 255f, 0.6f, 0.5f);
        g.setPaint(new GradientPaint(0, 0, a, w, h, c));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 150));
        int d = Math.min(w, h) / 2;
        g.fillOval(w / 2 - d / 2, h / 2 - d / 2, d, d);
        g.setColor(new Color(0, 0, 0, 90));
        for (int k = 0; k < 4; k++) if ((hash >> (16 + k) & 1) == 1) g.fillRect(k * w / 4, h - h / 8, w / 4 - 2, h / 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, fmt, out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    // a minimal ISO media header naming the clip (no playable frames; the player is a stand-in too)
    static byte[] video(String name) {
        byte[] n = Backend.utf8(name);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        try {
            d.writeInt(24); d.writeBytes("ftypisom"); d.writeInt(512); d.writeBytes("isommp41");
            d.writeInt(8 + n.length); d.writeBytes("free"); d.write(n);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return o.toByteArray();
    }

    // a zip named after its request, a little over 1 MB: the app's download dialogs divide by the size in MB
    static byte[] apk(String name) {
        return imageCache.computeIfAbsent("apk/" + name, k -> makeApk(name));
    }
    static byte[] makeApk(String name) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("assets/stand-in.txt"));
            z.write(Backend.utf8("stand-in package " + name + "\n"));
            z.closeEntry();
            byte[] fill = new byte[1200 * 1024];
            new Random(name.hashCode()).nextBytes(fill);
            z.putNextEntry(new ZipEntry("assets/fill.bin"));
            z.write(fill);
            z.closeEntry();
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return o.toByteArray();
    }

    // ---------------- outside URLs (this server as the HTTP proxy) ----------------
    static void serveOutside(HttpExchange ex, Req r) throws IOException {
        String path = r.path;
        if (path.endsWith("/make_random")) { json(ex, fortune(r)); return; }
        if (path.equals("/way/waylives")) { json(ex, lives(r)); return; }
        if (path.equals("/upload.php")) { json(ex, upload(r)); return; }
        if (isImage(path)) { image(ex, r, r.host.replace('.', '_') + path.replace('/', '_')); return; }
        page(ex, r.host, path);
    }

    static JsonObject fortune(Req r) {
        JsonObject f = backend.d.getAsJsonObject("fortune");
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new Date());
        String who = r.p.getOrDefault("hid", "") + "|" + r.p.getOrDefault("nick", "") + "|" + userId(r) + "|" + day;
        Random rnd = new Random(who.hashCode());
        List<String> yi = pick(f.getAsJsonArray("yi"), rnd, 2), ji = pick(f.getAsJsonArray("ji"), rnd, 2);
        int luck = 1 + rnd.nextInt(5);
        JsonArray dm = f.getAsJsonArray("dmzk"), xz = f.getAsJsonArray("xingzuo");
        JsonObject draw = Backend.o("yi", String.join(",", yi), "ji", String.join(",", ji), "luck", luck, "zhishu", 1 + rnd.nextInt(5),
                "dmzk", dm.get(rnd.nextInt(dm.size())).getAsString(), "xingzuo", xz.get(rnd.nextInt(xz.size())).getAsString(),
                "hid", r.p.getOrDefault("hid", ""), "nick", r.p.getOrDefault("nick", ""));
        return Backend.o("code", 200, "msg", "success", "start", draw, "result", draw);
    }

    static List<String> pick(JsonArray a, Random rnd, int n) {
        List<String> all = new ArrayList<>();
        for (JsonElement e : a) all.add(e.getAsString());
        Collections.shuffle(all, rnd);
        return all.subList(0, Math.min(n, all.size()));
    }

    static JsonObject lives(Req r) {
        int way = Backend.num(r.p.getOrDefault("wayid", "0"), 0);
        JsonArray out = new JsonArray();
        List<JsonObject> l = Backend.objs(backend.d.getAsJsonArray("lives"));
        l.sort((a, b) -> Backend.i(b, "attendeecount") - Backend.i(a, "attendeecount"));
        String base = "http://" + r.host + "/";
        for (JsonObject x : l) {
            String uid = Backend.s(x, "uid");
            out.add(Backend.o("attendeecount", Backend.i(x, "attendeecount") + way, "avatarurl", base + "img/avatar" + uid + ".png", "gameid", way,
                    "gamename", Backend.s(x, "gamename"), "hlsurl", base + "live/" + uid + ".m3u8", "liveid", way + "-" + uid, "livetitle", Backend.s(x, "livetitle"),
                    "liveurl", base + "live/" + uid, "nick", Backend.s(x, "nick"), "outweburl", base + "room/" + uid + ".html", "privatehost", "room" + uid,
                    "uid", uid, "videocaptureurl", base + "img/capture" + uid + ".jpg", "wsliveurl", "ws://" + r.host + "/live/" + uid));
        }
        return Backend.o("code", 200, "msg", "success", "data", out);
    }

    // image upload: each file part stored and served back with its real size
    static JsonObject upload(Req r) {
        JsonArray c = new JsonArray();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            int w = 0, h = 0;
            try { BufferedImage im = ImageIO.read(new ByteArrayInputStream(f.getValue())); if (im != null) { w = im.getWidth(); h = im.getHeight(); } } catch (IOException ignored) { }
            if (w == 0) { c.add(Backend.o("result", false, "message", "不是图片", "url", "", "width", 0, "height", 0)); continue; }
            String name;
            synchronized (backend) { name = "up/" + (++backend.seq) + ".jpg"; backend.files.put(name, f.getValue()); }
            c.add(Backend.o("result", true, "message", "", "url", baseUrl() + name, "width", w, "height", h));
        }
        boolean ok = c.size() > 0;
        return Backend.o("code", ok ? 200 : 400, "message", ok ? "success" : "没有收到图片", "content", c);
    }
}
