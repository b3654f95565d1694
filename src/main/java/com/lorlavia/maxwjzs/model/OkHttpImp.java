/*
 * Sends GET, form, JSON and multipart requests asynchronously through one shared OkHttpClient.
 * Each reply goes to the callback of the instance that sent it, tagged with the caller's reqCode
 * so one callback can tell its requests apart. Every send method builds a Request, most starting
 * from session so the login cookie is attached, and hands it to enqueue, whose deliver step picks
 * success or error and the thread.
 */
package com.lorlavia.maxwjzs.model;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp的异步请求实现
 * The reply body arrives as a String in onSuccess, or the failure in onError, on the UI thread of the
 * activity given (many callers touch their views there directly), or on OkHttp's thread when there is
 * none. A reply with a non-2xx status is an error.
 * Each request carries the user's session as the cookie userguidv2: the head given to sendHeaderPost,
 * else the userguidv2 that login stored in the "loginUser" preferences (none when logged out).
 */
public class OkHttpImp implements HttpInterface {
    /**
     * Shared by all instances so OkHttp pools connections and threads; requests wait at most 15 s
     * to connect and 30 s between reads.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final HttpCallback callback;

    private OkHttpImp(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * One instance per caller, sharing one client, so that each reply goes back to the callback
     * that asked for it.
     */
    public static OkHttpImp getInstance(HttpCallback httpCallback) {
        return new OkHttpImp(httpCallback);
    }

    @Override
    public void sendGet(String url, Map<String, Object> hm, Class gsonClazz, int reqCode, Activity ac) {
        // Each value becomes text through String.valueOf, so a null value is sent as "null"; the
        // builder percent-encodes keys and values.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (hm != null) {
            for (Map.Entry<String, Object> e : hm.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        enqueue(session(ac).url(builder.build()).get().build(), reqCode, ac);
    }

    @Override
    public void sendPost(String url, Map<String, ?> hm, Class gsonClazz, int reqCode, Activity ac) {
        enqueue(session(ac).url(url).post(form(hm)).build(), reqCode, ac);
    }

    @Override
    public void sendJsonPost(String url, Class jsonClazz, Class gsonClazz, int reqCode, Activity ac) {
        String json;
        try {
            // The body is a fresh jsonClazz made by its no-argument constructor, so it carries
            // only what that constructor and the field initialisers set.
            json = new Gson().toJson(jsonClazz.newInstance());
        } catch (Exception e) {
            // A class that cannot be instantiated is reported at once on the calling thread, not
            // the UI thread, and nothing is sent.
            callback.onError(e.toString(), reqCode);
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        enqueue(session(ac).url(url).post(body).build(), reqCode, ac);
    }

    @Override
    public void sendHeaderPost(String url, Map<String, ?> hm, Class gsonClazz, int reqCode, Activity ac, String head) {
        // Uses head instead of the stored session, so the preferences are not read and ac serves
        // only for delivery.
        enqueue(new Request.Builder().url(url).addHeader("cookie", "userguidv2=" + head).post(form(hm)).build(), reqCode, ac);
    }

    @Override
    public void uploadPic(String url, String imageurl, Class gsonClazz, int reqCode, Activity ac) {
        File file = new File(imageurl);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileupload", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        enqueue(session(ac).url(url).post(body).build(), reqCode, ac);
    }

    private static Request.Builder session(Activity ac) {
        Request.Builder builder = new Request.Builder();
        // With no activity or no stored value the request goes out without the cookie, as when
        // logged out.
        String user = ac == null ? "" : ac.getSharedPreferences("loginUser", Context.MODE_PRIVATE).getString("userguidv2", "");
        return user.isEmpty() ? builder : builder.addHeader("cookie", "userguidv2=" + user);
    }

    private static RequestBody form(Map<String, ?> hm) {
        FormBody.Builder builder = new FormBody.Builder();
        if (hm != null) {
            for (Map.Entry<String, ?> e : hm.entrySet()) {
                // Same rule as sendGet: a null value becomes the text "null".
                builder.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }

    private void enqueue(Request request, final int reqCode, final Activity ac) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the response needs
                // no further closing.
                String body = response.body().string();
                // Example: a 404 with body "not found" reaches onError as "404 not found".
                deliver(response.isSuccessful(), response.isSuccessful() ? body : response.code() + " " + body);
            }

            private void deliver(final boolean ok, final String text) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(text, reqCode);
                        } else {
                            callback.onError(text, reqCode);
                        }
                    }
                };
                // Without an activity the callback runs on OkHttp's worker thread and must not
                // touch views.
                if (ac != null) {
                    ac.runOnUiThread(task);
                } else {
                    task.run();
                }
            }
        });
    }
}
