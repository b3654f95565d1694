/*
 * Exercises the OkHttp HttpInterface against the test server. A single callback records each reply
 * or error under its request code, and post waits until that code appears in either map. The maps
 * are concurrent and the flag is volatile, so values the callback writes are seen by the polling
 * test thread whatever thread runs the callback. The tests check the registration status before
 * and after a login, the session seen by a whoami path, and that an error status reaches onError.
 */
package com.lorlavia.maxwjzs.server;

import android.app.Activity;
import android.os.Looper;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's OkHttpImp against the running stand-in server: state, session cookie, errors. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpImpTest {
    private static final String API = "http://api.example/dcssm/maxweb2.0/";
    private final Map<Integer, String> replies = new ConcurrentHashMap<>();
    private final Map<Integer, String> errors = new ConcurrentHashMap<>();
    /**
     * Starts true and is ANDed on every success, so a single reply off the main thread makes it
     * false for the rest of the test.
     */
    private volatile boolean onMainThread = true;
    /**
     * Built but not set up; it is only passed as the context argument of the requests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final HttpInterface http = HttpFactory.createHttp(new HttpCallback() {
        @Override
        public void onSuccess(Object body, int reqCode) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            replies.put(reqCode, (String) body);
        }

        @Override
        public void onError(String error, int reqCode) {
            errors.put(reqCode, error);
        }
    }, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

    /**
     * kv holds key and value pairs in turn, so an odd length throws
     * ArrayIndexOutOfBoundsException. Request codes must differ within a test, because the maps
     * are keyed by code and never cleared.
     */
    private String post(String url, int reqCode, String... kv) throws Exception {
        Map<String, Object> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            form.put(kv[i], kv[i + 1]);
        }
        http.sendPost(url, form, String.class, reqCode, activity);
        Idle.until(() -> replies.containsKey(reqCode) || errors.containsKey(reqCode));
        // Answers the reply body if there is one, otherwise the error text.
        return replies.containsKey(reqCode) ? replies.get(reqCode) : errors.get(reqCode);
    }

    private static String phone() {
        // "139" followed by the last eight digits of nanoTime, zero-padded. For example, nanoTime
        // 123456789012 gives 56789012 and so "13956789012", a fresh number that starts out
        // unregistered.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void loginThroughOkHttpChangesWhatTheServerAnswers() throws Exception {
        String phone = phone();
        assertTrue(post(API + "userRegister/getRegisterStatus", 1, "phone", phone).contains("\"unRegistered\""));
        post("http://api.example/dcssm/message/send/cchl", 2, "phonenumber", phone);
        // The verification code is read through StubLogin after the send request of code 2.
        String login = post(API + "User/userLogin", 3, "phonenumber", phone, "verificationcode", StubLogin.code(phone), "invitationCode", "");
        assertTrue(login, login.contains("\"userguidv2\""));
        assertTrue(post(API + "userRegister/getRegisterStatus", 4, "phone", phone).contains("\"registered\""));
        assertTrue("replies reach the activity's UI thread", onMainThread);
    }

    @Test
    public void theLoggedInUserGoesAsTheCookieAndSendHeaderPostSendsItsHead() throws Exception {
        // Before any login, whoami answers an empty body; after StubLogin.login it answers the
        // phone, so the OkHttp client carries the login session.
        assertEquals("", post("https://service.example/admin/whoami", 1));
        String phone = phone();
        StubLogin.login(phone);
        assertEquals(phone, post("https://service.example/admin/whoami", 2));
        // This waits on replies only, so an error answer for code 3 would never end the wait.
        http.sendHeaderPost("http://shop.example/admin/whoami", new HashMap<String, Object>(), String.class, 3, activity, "");
        Idle.until(() -> replies.containsKey(3));
        assertEquals("", replies.get(3));
    }

    @Test
    public void anAnswerWithAnErrorStatusGoesToOnError() throws Exception {
        post("http://api.example/dcssm/maxweb2.0/noSuchPath", 1);
        // The error text begins with the HTTP status code.
        assertTrue(errors.get(1), errors.get(1).startsWith("404"));
    }
}
