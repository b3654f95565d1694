/*
 * Talks to the test server over HttpURLConnection, sending urlencoded UTF-8 forms. login chains
 * post calls in a fixed order and then writes the preferences that the app checks for a logged-in
 * user. code and fault drive the server's admin endpoints, and page fetches a screen's HTML as a
 * string.
 */
package com.lorlavia.maxwjzs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Test helper for every area's tests: logs a user in through the stand-in server's own endpoints.
 *   String guid = StubLogin.login("13800000001");
 * asks the server for an SMS code, reads it through /admin/login/code, logs in (the user is created on
 * first login) and sets the preferences as LoginActivity does on success ("loginUser": code "1",
 * userguidv2); returns the userguidv2. code(phone) answers the phone's current code (after the app asked).
 * post(path, form) sends a urlencoded POST to the server and answers the body. page(url) answers the body of
 * a web page that a screen loads, and fails unless it comes as text/html. fault(path, body): the server's next
 * answer on path is body, or none (the connection closed: a network failure to the app) when body is null.
 */
public final class StubLogin {
    private StubLogin() {
    }

    public static String login(String phone) throws Exception {
        // The code has to be requested here before code(phone) can read it.
        post("/dcssm/message/send/cchl", "phonenumber=" + phone);
        String body = post("/dcssm/maxweb2.0/User/userLogin",
                "phonenumber=" + phone + "&verificationcode=" + code(phone) + "&invitationCode=");
        JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
        if (reply.get("result").getAsInt() != 1) {
            throw new AssertionError("login failed: " + body);
        }
        String guid = reply.get("userguidv2").getAsString();
        // commit writes synchronously, unlike apply, so the preferences are in place before the
        // test opens any screen.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginUser", Context.MODE_PRIVATE).edit();
        editor.putString("code", "1");
        editor.putString("userguidv2", guid);
        editor.commit();
        return guid;
    }

    public static String code(String phone) throws Exception {
        return post("/admin/login/code", "phone=" + URLEncoder.encode(phone, "UTF-8"));
    }

    public static void fault(String path, String body) throws Exception {
        // Only the body is encoded; the path goes in as given, and a null body leaves the body
        // field out entirely.
        post("/admin/fault", "path=" + path + (body == null ? "" : "&body=" + URLEncoder.encode(body, "UTF-8")));
    }

    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // A status of 400 or above is read from the error stream, so a failing reply still returns
        // its body. That stream may be null, which both the loop guard and try-with-resources
        // accept, and then the result is an empty string.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    public static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The match is exact, charset included, so a page sent as text/html without a charset
        // fails.
        if (!"text/html; charset=utf-8".equals(c.getContentType())) {
            throw new AssertionError(url + " came as " + c.getContentType());
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once; an empty body makes
            // Scanner throw instead.
            return in.useDelimiter("\\A").next();
        }
    }
}
