/*
 * Routes every request on ports 80 and 443 through handle(), which looks up ROUTES by normalized
 * path. Before the route runs, handle() takes any queued fault for that path; otherwise it falls
 * back to file bytes for GET file paths or 404. The result is then turned into bytes by its type.
 * The area classes must register before the listeners start.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in backend of the app (stands in for its real server, which can't be had here).
 *
 * Run: {@code java stub.Server IP KEYSTORE SEEDDIR} (stubs/server/start.sh does it; log: OUT_DIR/server.log).
 * Serves HTTP on IP:80 and HTTPS on IP:443 (key store password "changeit", alias "stub") for any Host name.
 *
 * API for the area classes (each has {@code public static void register()} called by main):
 * - {@code Server.route("/dcssm/maxweb2.0/x", req -> ...)} registers a route (a {@link Route}) by exact path.
 *   Requests are dispatched by path with repeated slashes folded ("//maxweb/A" = "/maxweb/A"), a trailing
 *   slash dropped and the query string removed; any method. Unknown paths answer 404.
 * - What a route returns is sent as JSON via Gson (Map/List/JsonElement/bean), or as is when it is a String
 *   (a page, starting with "<", as text/html; other text that is not JSON as text/plain) or byte[]. An
 *   exception answers 500 with its message and is logged with its stack trace.
 * - Admin paths: routes under {@link #ADMIN} ("/admin/...") are for a person or a test acting as staff
 *   (e.g. "/admin/kefu/reply"); "/admin/" lists every route; "/admin/login/code?phone=P" answers P's
 *   current SMS code as text. "/admin/fault?path=P[&body=B][&times=N]" makes the next N (default 1) requests
 *   to path P fail: with body B they are answered B (as a route would) in place of the route, without
 *   it the connection is closed with no answer (a network failure to the app).
 * - Files: any GET whose path starts with one of {@link #IMAGE_PREFIXES} or ends in .png/.jpg/.jpeg/.gif/.apk
 *   (and has no route) answers a file saved with {@link Store#saveFile} under that path, else a small
 *   placeholder PNG (or, for .apk, {@link #fileBytes(String)}'s bytes), so Glide and downloads work.
 * - {@link #log(String)} prints a line to the log.
 * State and JSON helpers are in {@link Store}; the request in {@link Req}.
 */
public class Server {
    public static final String ADMIN = "/admin/";
    public static final String[] IMAGE_PREFIXES = {"/images/", "/image/", "/img/", "/upload/", "/uploads/", "/pic/", "/files/"};
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    static final Map<String, java.util.Deque<String>> FAULTS = new ConcurrentHashMap<>();
    private static byte[] placeholder;

    public static void route(String path, Route route) {
        ROUTES.put(normalize(path), route);
    }

    public static String normalize(String path) {
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        path = path.replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path.isEmpty() ? "/" : path;
    }

    public static synchronized void log(String line) {
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String ip = args.length > 0 ? args[0] : "127.0.0.1";
        Store.init(args.length > 2 ? args[2] : "seed");
        route(ADMIN, req -> new java.util.TreeSet<>(ROUTES.keySet()));
        route(ADMIN + "fault", req -> {
            java.util.Deque<String> q = FAULTS.computeIfAbsent(normalize(req.param("path")), k -> new java.util.concurrent.ConcurrentLinkedDeque<>());
            String body = req.params().containsKey("body") ? req.param("body") : "";
            // Each queued entry fails one request, so times=3 queues three copies of the body, or
            // three drops when the body is empty.
            for (int i = Integer.parseInt(req.params().getOrDefault("times", "1")); i > 0; i--) q.add(body);
            return "ok";
        });
        ShellRoutes.register();
        LoginRoutes.register();
        UserRoutes.register();
        NewsRoutes.register();
        GamesRoutes.register();
        ForumRoutes.register();
        ShopRoutes.register();
        OrdersRoutes.register();
        AccountsRoutes.register();
        KefuRoutes.register();
        AuxRoutes.register();

        InetAddress addr = InetAddress.getByName(ip);
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 50);
        http.createContext("/", Server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (args.length > 1) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(args[1])) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", Server::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        log("stub server on " + ip + ":80 and :443, " + ROUTES.size() + " routes");
    }

    static void handle(HttpExchange ex) {
        String path = normalize(rawPath(ex));
        int code = 200;
        Object out;
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(ex, path);
            log(req.method() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + req.params().keySet()
                    + (req.files().isEmpty() ? "" : " files " + req.files().keySet()));
            Route r = ROUTES.get(path);
            java.util.Deque<String> fault = FAULTS.get(path);
            String faultBody = fault == null ? null : fault.poll();
            // An empty fault body means close with no answer, which is why a fault without a body
            // param queues "".
            if (faultBody != null && faultBody.isEmpty()) {
                log("fault: " + path + " dropped");
                ex.close();
                return;
            } else if (faultBody != null) {
                out = faultBody;
            } else if (r != null) {
                out = r.handle(req);
            } else if (isFile(path) && "GET".equals(req.method())) {
                out = fileBytes(path);
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
            } else {
                code = 404;
                out = "not found: " + path;
            }
        } catch (Throwable e) {
            log("500 " + path + ": " + e);
            e.printStackTrace(System.out);
            code = 500;
            out = String.valueOf(e.getMessage());
        }
        try {
            byte[] body;
            if (out == null) {
                body = new byte[0];
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
                if (type.startsWith("application/json")) type = "application/octet-stream";
            } else if (out instanceof String) {
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
                String t = ((String) out).trim();
                if (t.startsWith("<")) type = "text/html; charset=utf-8";
                else if (!t.startsWith("{") && !t.startsWith("[")) type = "text/plain; charset=utf-8";
            } else {
                body = GSON.toJson(out instanceof JsonElement ? out : GSON.toJsonTree(out)).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            // no kept-alive connections: a client sends each request on a new one, so a dropped
            // request (/admin/fault) fails once, and OkHttp does not send it again on another
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (Exception e) {
            log("send failed " + path + ": " + e);
        } finally {
            ex.close();
        }
    }

    /** The request's path as sent (a URI would take "//maxweb/x" for host maxweb), percent-decoded. */
    static String rawPath(HttpExchange ex) {
        String s = ex.getRequestURI().toString();
        if (s.matches("(?i)^https?://.*")) {
            int p = s.indexOf('/', s.indexOf("//") + 2);
            s = p < 0 ? "/" : s.substring(p);
        }
        s = s.split("[?#]", 2)[0];
        try {
            // Turning "+" into %2B first keeps it a literal plus, where URLDecoder would read it
            // as a space.
            return java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static boolean isFile(String path) {
        String p = path.toLowerCase();
        for (String pre : IMAGE_PREFIXES) if (p.startsWith(pre)) return true;
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif") || p.endsWith(".apk");
    }

    /** The bytes served at a file path: a saved upload, the same fixed bytes for each .apk path, else a placeholder PNG. */
    public static byte[] fileBytes(String path) {
        path = normalize(path);
        byte[] saved = Store.files.get(path);
        if (saved != null) return saved;
        // Any .apk path without a saved file gets short text bytes, not a real package.
        if (path.toLowerCase().endsWith(".apk")) return ("stand-in package " + path).getBytes(StandardCharsets.UTF_8);
        return placeholder();
    }

    static synchronized byte[] placeholder() {
        // The 64×64 grey PNG is built once and then shared by every image path that has no saved
        // file.
        if (placeholder == null) {
            try {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x9E9E9E);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ImageIO.write(img, "png", bos);
                placeholder = bos.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return placeholder;
    }
}
