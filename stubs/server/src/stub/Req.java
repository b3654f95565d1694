/*
 * Reads the whole body once in the constructor, then fills params from the query string and, by
 * Content-Type, a urlencoded or multipart body, so later calls only look up stored values.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server, as a {@link Route} sees it.
 * - path(): the normalized path (slashes folded, no query); method(): "GET", "POST", ...
 * - param(name): a value from the query string, a urlencoded form body or a multipart text field (the
 *   first when repeated; null if absent); params(): all of them (query first, then body).
 * - body(): the raw body as UTF-8 text; json(name): the param holding JSON (e.g. "postdata") parsed as an
 *   object, json(null): the raw body parsed (null when absent or not a JSON object).
 * - files(): multipart file parts by field name; repeated names are kept apart as name, name#2, name#3...
 * - cookie(name), header(name) (case-insensitive; null if absent).
 * - user(): the caller's userguidv2: cookie "userguidv2", else header "userguidv2", else param
 *   userguidv2 / userguid / userid, else the field userguidv2 / userguid of a "postdata" JSON; null if none.
 *   It is not checked against Store.users: use Store.user(req) for the logged-in user (or null).
 *   The app's OkHttpImp sends the cookie userguidv2 on every request of a logged-in user (sendHeaderPost:
 *   the head given, possibly empty); other clients of the app add it themselves or send a userguid param.
 */
public class Req {
    private final HttpExchange ex;
    private final String path;
    private final byte[] raw;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(HttpExchange ex, String path) throws Exception {
        this.ex = ex;
        this.path = path;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            raw = bos.toByteArray();
        }
        String uri = ex.getRequestURI().toString();
        int q = uri.indexOf('?');
        parseForm(q < 0 ? null : uri.substring(q + 1).split("#", 2)[0]);
        String type = header("Content-Type");
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body());
        } else if (t.startsWith("multipart/")) {
            int b = t.indexOf("boundary=");
            if (b >= 0) parseMultipart(type.substring(b + 9).replace("\"", "").split(";")[0].trim());
        }
    }

    public String path() { return path; }

    public String method() { return ex.getRequestMethod().toUpperCase(); }

    public String param(String name) { return params.get(name); }

    public Map<String, String> params() { return Collections.unmodifiableMap(params); }

    public Map<String, byte[]> files() { return Collections.unmodifiableMap(files); }

    public String body() { return new String(raw, StandardCharsets.UTF_8); }

    public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    public String cookie(String name) {
        for (String line : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String c : line.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public JsonObject json(String name) {
        String s = name == null ? body() : param(name);
        if (s == null || s.trim().isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String user() {
        String[] tries = {cookie("userguidv2"), header("userguidv2"), param("userguidv2"), param("userguid"), param("userid")};
        for (String s : tries) if (s != null && !s.isEmpty()) return s;
        JsonObject pd = json("postdata");
        if (pd != null) {
            for (String k : new String[]{"userguidv2", "userguid"}) {
                if (pd.has(k) && pd.get(k).isJsonPrimitive() && !pd.get(k).getAsString().isEmpty()) return pd.get(k).getAsString();
            }
        }
        return null;
    }

    private void parseForm(String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // putIfAbsent keeps the first value, and the query string is parsed before the body,
            // so a query parameter wins over a body field of the same name.
            params.putIfAbsent(k, v);
        }
    }

    /** Splits a multipart body (as ISO-8859-1, so bytes survive) into text fields and file parts. */
    private void parseMultipart(String boundary) {
        // ISO-8859-1 maps each byte to one char, so file parts come back byte for byte when turned
        // into bytes again.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) {
                String key = name;
                for (int i = 2; files.containsKey(key); i++) key = name + "#" + i;
                files.put(key, bytes);
            } else {
                params.putIfAbsent(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
