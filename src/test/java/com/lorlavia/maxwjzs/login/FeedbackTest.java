/*
 * Tests of the feedback screen, which is reached from the personal tab of a logged-in user. The
 * first test picks two pictures through a faked content-chooser result, fills in the form and
 * commits it. It then reads the stored suggestion back from the server's admin list to check the
 * text, the phone fields and the re-encoded pictures. The second test calls the upload interface
 * directly through RetrofitWrapper. The last test covers the commit button's enabling and the
 * 500-character cut. Menu.question is static, so it is reset before the commit to make its later
 * check mean something.
 */
package com.lorlavia.maxwjzs.login;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.constant.Menu;
import com.lorlavia.maxwjzs.intf.ApiService;
import com.lorlavia.maxwjzs.model.RetrofitWrapper;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.ProposeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback (ProposeActivity), opened from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reaches the feedback screen the way a user does: it logs in, opens the main screen on
     * position "4", idles so the tab's views exist, clicks the feedback row and builds
     * ProposeActivity from the intent that the main screen started.
     */
    private ProposeActivity open(String phone) throws Exception {
        StubLogin.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("position", "4")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.propose_rl).performClick();
        return Robolectric.buildActivity(ProposeActivity.class, Screens.started(main, ProposeActivity.class)).setup().get();
    }

    /** A PNG picture of 400x300. */
    private static Uri picture(String name) throws Exception {
        // Written as a PNG at quality 100 to a temp file, so the test can later tell the app's
        // upload (a JPEG at half width) apart from the untouched source.
        File f = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void postsTheTextPicturesAndPhoneDetailsAsOneRequest() throws Exception {
        ProposeActivity propose = open("13900000731");
        propose.findViewById(R.id.iv_afb_1).performClick();
        // The first picture slot starts a content chooser for a result, and the test answers it
        // itself below.
        Intent pick = shadowOf(propose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri one = picture("one");
        // Two items in one ClipData model a multi-select pick: newRawUri holds the first and
        // addItem adds the second.
        ClipData clip = ClipData.newRawUri("pictures", one);
        clip.addItem(new ClipData.Item(picture("two")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(propose).receiveResult(pick, Activity.RESULT_OK, picked);
        // With two pictures placed, the second slot shows its cancel button and the third slot
        // opens for another pick.
        assertEquals(View.VISIBLE, propose.findViewById(R.id.iv_afb_cancel_2).getVisibility());
        assertEquals(View.VISIBLE, propose.findViewById(R.id.rl_afb_iv_3).getVisibility());
        // the thumbnails show the picked pictures
        ImageView second = propose.findViewById(R.id.iv_afb_2);
        // Glide decodes the thumbnails asynchronously, so the test waits until the slot holds a
        // loaded bitmap drawable.
        Idle.until(() -> second.getDrawable() instanceof GlideBitmapDrawable);

        ((EditText) propose.findViewById(R.id.ed_afb_problem)).setText("充值后游戏里没有到账");
        ((EditText) propose.findViewById(R.id.et_afb_phone)).setText("13900000731");
        ((EditText) propose.findViewById(R.id.et_afb_phone_model)).setText("Pixel");
        ((EditText) propose.findViewById(R.id.et_afb_phone_environment)).setText("App");
        Menu.question = false;
        propose.findViewById(R.id.bt_afb_commit).performClick();
        // the reply's thread sets the flag just after it starts the main screen
        Idle.until(() -> Screens.started(propose, MainActivity.class) != null && Menu.question);
        assertTrue(propose.isFinishing());
        assertTrue(Menu.question);

        JsonObject kept = null;
        // The admin list holds every stored suggestion, including those from other tests, so the
        // entry is matched by phone. If nothing matches, kept stays null and the asserts below
        // throw.
        for (com.google.gson.JsonElement e : JsonParser.parseString(StubLogin.post("/admin/user/suggestions", "")).getAsJsonArray()) {
            if ("13900000731".equals(e.getAsJsonObject().get("phone").getAsString())) kept = e.getAsJsonObject();
        }
        assertEquals("充值后游戏里没有到账", kept.get("suggestionContent").getAsString());
        assertEquals("Pixel", kept.get("mobileModal").getAsString());
        assertEquals("App", kept.get("webOrApp").getAsString());
        assertEquals(2, ((JsonArray) kept.get("pictures")).size());
        // each picture went through the app's shrink step: half the size, as a JPEG
        try (InputStream in = new URL(((JsonArray) kept.get("pictures")).get(0).getAsString()).openStream()) {
            BitmapFactory.Options sent = new BitmapFactory.Options();
            sent.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, sent);
            assertEquals("image/jpeg", sent.outMimeType);
            // The 400-pixel source becomes 200 pixels wide after the halving.
            assertEquals(200, sent.outWidth);
        }
        // the user's own picture stays as it was
        BitmapFactory.Options own = new BitmapFactory.Options();
        own.inJustDecodeBounds = true;
        // The picked file is read again to show that the shrinking worked on a copy: it is still a
        // PNG that is 400 pixels wide.
        try (InputStream in = new FileInputStream(one.getPath())) {
            BitmapFactory.decodeStream(in, null, own);
        }
        assertEquals("image/png", own.outMimeType);
        assertEquals(400, own.outWidth);
    }

    @Test
    public void theUploadInterfaceAnswersTheServersReply() throws Exception {
        String guid = StubLogin.login("13900000733");
        // Sends a request with an empty part map and no screen involved, to check the interface
        // declaration alone reaches the upload endpoint.
        ApiService api = new RetrofitWrapper("https://app.example/").create(ApiService.class);
        Object reply = api.uploadFile(guid, "13900000733", "Pixel", "App", "页面打不开", new HashMap<>()).execute().body();
        // The call is typed to return Object, so the body is cast to ResponseBody to read the raw
        // reply.
        assertTrue(((ResponseBody) reply).string().contains("\"result\":1"));
    }

    @Test
    public void commitNeedsTextAndTextOver500CharactersIsCut() throws Exception {
        ProposeActivity propose = open("13900000732");
        EditText text = propose.findViewById(R.id.ed_afb_problem);
        View commit = propose.findViewById(R.id.bt_afb_commit);
        // Commit stays disabled while the problem text is empty, and it turns off again once the
        // text is cleared.
        assertFalse(commit.isEnabled());
        text.setText("a");
        assertTrue(commit.isEnabled());
        text.setText("");
        assertFalse(commit.isEnabled());

        StringBuilder long520 = new StringBuilder();
        // Builds 520 characters cycling a to z (0 gives 'a', 25 gives 'z', 26 gives 'a' again), so
        // a wrong cut point would show up in the compared prefix.
        for (int i = 0; i < 520; i++) long520.append((char) ('a' + i % 26));
        text.setText(long520);
        // Text longer than 500 characters is cut to its first 500 and a toast is shown. The button
        // stays enabled because text remains.
        assertEquals(long520.substring(0, 500), text.getText().toString());
        assertEquals("文字被截取,因为文字已经超出最大限制(20个)!", ShadowToast.getTextOfLatestToast());
        assertTrue(commit.isEnabled());
    }
}
