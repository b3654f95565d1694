/*
 * Shared helpers for the forum tests. One group reads screens: row counts, laid-out rows and their
 * texts from RecyclerViews, the latest popup and toast, private fields by reflection, and
 * synthetic pull gestures on a refresh layout. Another group calls the server's forum endpoints
 * directly through StubLogin.post and parses the replies with Gson. postId and typeId scan list
 * replies, and addPost resolves a type name through typeId before it posts. pickedPicture makes
 * one picked image readable two ways: as a content Uri stream, and as a temp-file path reported
 * through the Gallery provider.
 */
package com.lorlavia.maxwjzs.forum;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.Gallery;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.PostDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import static org.robolectric.Shadows.shadowOf;

/** Helpers of the forum's tests: lists on screen, the stand-in server's forum answers, a picked picture. */
final class Forum {
    /**
     * Path prefix shared by every forum endpoint. Tests also pass it with an endpoint name to
     * StubLogin.fault, so a faked answer hits exactly one call.
     */
    static final String API = "/dcssm/maxweb2.0/Forum/Forum/";

    private Forum() {
    }

    /**
     * A list whose adapter is not set yet counts as zero rows, so Idle.until conditions can poll
     * before the screen has wired its list.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Gives null for a position with no laid-out holder, such as a row before the first layout
     * pass or off screen; callers wait for non-null before reading it.
     */
    static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Casts without checking, so an id that is absent or is not a TextView throws rather than
     * returning an empty string.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of view id in each row of a list, "" for a row not laid out yet. */
    static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) {
            // The result's length follows the adapter count, not the laid-out rows, so whole-list
            // assertions only match once every row is laid out and no "" entries remain.
            out.add(row(rv, i) == null ? "" : text(row(rv, i), id));
        }
        return out;
    }

    static PopupWindow popup() {
        // Reads the most recent PopupWindow the application showed, so callers must read it right
        // after the click that opens the menu they want.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A private field of a screen, for waiting on a reply that shows nothing by itself. */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException here.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A finger pull on a refresh layout: up (dy < 0) loads more, down refreshes. */
    static void pull(View layout, int dy) {
        // All four events share the down time t and are spaced 20 ms apart. The gesture starts 10
        // px inside the bottom edge for a pull up and 10 px inside the top edge for a pull down.
        // For example, with height 800 and dy -600, y goes 790, then 490, then 190, and the finger
        // lifts at 190.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = dy < 0 ? layout.getHeight() - 10 : 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }


    static JsonObject post(String path, String form) throws Exception {
        // The path must be complete, including API where needed, and the form must already be
        // URL-encoded; a reply that is not a JSON object throws.
        return JsonParser.parseString(StubLogin.post(path, form)).getAsJsonObject();
    }

    static JsonArray list(String path, String form) throws Exception {
        JsonObject o = post(API + path, form);
        // A reply with no "datalist" becomes an empty array, so the scans below end in their
        // AssertionError instead of a NullPointerException.
        return o.has("datalist") ? o.getAsJsonArray("datalist") : new JsonArray();
    }

    /** The forumid of a game's post by its title, from the server's list. */
    static int postId(String pkg, String title) throws Exception {
        // Reads one page of up to 100 posts across all types (forumtagassid=0), ordered by
        // inputdate. A post past that page is reported as missing.
        for (JsonElement e : list("getForumList", "packagename=" + pkg + "&forumtagassid=0&order=inputdate&pageno=0&pagesize=100")) {
            // When titles repeat, the first match in list order wins.
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject().get("forumid").getAsInt();
        }
        throw new AssertionError("no post " + title);
    }

    static JsonObject detail(int forumid, String guid) throws Exception {
        // Returns the whole reply; callers read "result" for existence and "data" for fields seen
        // by that user.
        return post(API + "getForumDetail", "forumid=" + forumid + "&userguid=" + guid);
    }

    static int typeId(String pkg, String name) throws Exception {
        for (JsonElement e : list("getForumTypeList", "packagename=" + pkg)) {
            if (e.getAsJsonObject().get("tagname").getAsString().equals(name)) return e.getAsJsonObject().get("forumtagassid").getAsInt();
        }
        throw new AssertionError("no type " + name);
    }

    /** A post by the logged-in user guid, written straight to the server. */
    static int addPost(String pkg, String type, String title, String content, String guid) throws Exception {
        // Only title and content are URL-encoded, so pkg and guid must already be URL-safe. typeId
        // adds one list call before the post is written.
        JsonObject o = post(API + "addForum", "packagename=" + pkg + "&forumtagassid=" + typeId(pkg, type) + "&userguid=" + guid
                + "&title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8"));
        return o.get("forumid").getAsInt();
    }

    /** A post's page as a tap in the forum's list opens it. */
    static PostDetailActivity openPost(int forumid, String pkg, String tag, int praisecount) {
        // These extras mirror what a tap in the forum list sends, which ForumListTest checks.
        // userispraise is fixed at 0, so the page starts unpraised, and praisecount seeds the
        // shown count: 9 here becomes 10 after one tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("post_forumid", forumid).putExtra("tag", new ArrayList<>(Collections.singletonList(tag)))
                .putExtra("tagTypePosition", "classification").putExtra("praisecount", praisecount)
                .putExtra("userispraise", 0).putExtra("packageName", pkg);
        // setup() takes the activity through create, start, resume and visible, so its loads are
        // already under way when this returns.
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    static byte[] picture() throws Exception {
        // The path is relative, so it resolves against the working directory, which must be the
        // module directory.
        return Files.readAllBytes(Paths.get("src/main/res/drawable/dot_praise.png"));
    }

    /**
     * A picture as the platform's picker hands it back: a media Uri whose stream is the picture and
     * whose MediaStore _data column is a file holding it.
     */
    static Uri pickedPicture() throws Exception {
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), picture());
        // The nanoTime suffix gives each call its own Uri, so a second registration does not
        // collide with an earlier picked picture.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // Gallery.path is static and shared, so the latest call wins. A test that sets it to null
        // afterwards gets a Uri with no file path behind it.
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(readQuietly(file)));
        return uri;
    }

    private static byte[] readQuietly(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            // A lambda supplier cannot throw the checked IOException, so it is wrapped in an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
