/*
 * Drives ModifyDataActivity under Robolectric against the StubLogin server. Each test logs a phone
 * number in, opens the profile with profile(), and clicks through the editors that replace the
 * fragment in modify_main_fl. It then checks the toasts, the activities the saves start, and the
 * user record the server now holds, read back through Screens.user. StubLogin.fault makes one
 * endpoint fail, so the tests can check that the loading CustomDialog still closes and that the
 * stored data is left as it was. A login must come before profile(), because profile() checks the
 * default nickname made from that phone number.
 */
package com.lorlavia.maxwjzs.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lorlavia.maxwjzs.Gallery;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.util.CustomDialog;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.ModifyDataActivity;
import com.lorlavia.maxwjzs.view.fragment.ModifyDataMainFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (ModifyDataActivity): the user's data, a new head picture, nickname, sex and signature. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits until user_data_all_ll becomes visible, which the screen does once the user data has
     * arrived. It then checks the default nickname, "用户" plus the phone number from index 7 on:
     * 13900000721 gives 用户0721.
     */
    private ModifyDataActivity profile(String phone) throws Exception {
        ModifyDataActivity activity = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
        Idle.until(() -> activity.findViewById(R.id.user_data_all_ll).getVisibility() == View.VISIBLE);
        assertEquals("用户" + phone.substring(7), Screens.text(activity.getWindow().getDecorView(), R.id.nickname_tv));
        return activity;
    }

    /**
     * Idles the main looper first so that pending fragment transactions commit, and the fragment
     * found is the one the last click put into the container.
     */
    private static Fragment shown(ModifyDataActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.modify_main_fl);
    }


    /** The loading dialog that the last step showed closes. */
    private static void loadingCloses() throws Exception {
        // Takes the latest dialog at once, before anything else can open one. It must be a
        // CustomDialog, so another kind of dialog cannot pass the check, and then it is polled
        // until it is no longer showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomDialog);
        Idle.until(() -> !loading.isShowing());
    }

    /**
     * Clears earlier toasts so that only this save's toast is asserted. It then makes SaveUserInfo
     * answer with the body given (null or a failure reply), saves, and expects the failure toast
     * once the loading dialog has closed.
     */
    private static void failedSave(ModifyDataActivity activity, int save, String body) throws Exception {
        ShadowToast.reset();
        StubLogin.fault("/dcssm/maxweb2.0/User/SaveUserInfo", body);
        activity.findViewById(save).performClick();
        loadingCloses();
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesNicknameSexAndSignatureAndBackReturnsToTheProfile() throws Exception {
        // Walks the three editors in turn: nickname, sex and signature. After each save it returns
        // to ModifyDataMainFragment, whose texts must show the new values.
        String guid = StubLogin.login("13900000721");
        ModifyDataActivity activity = profile("13900000721");
        assertEquals("女", Screens.text(activity.getWindow().getDecorView(), R.id.sex_tv));

        // shown() must commit the nickname editor before nickname_et exists to be found.
        activity.findViewById(R.id.nickname_rl).performClick();
        shown(activity);
        ((EditText) activity.findViewById(R.id.nickname_et)).setText("星光玩家");
        activity.findViewById(R.id.nickname_save).performClick();
        Idle.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful nickname save starts MainActivity with position "4". Screens.started skips
        // any other activities started before it.
        assertEquals("4", Screens.started(activity, MainActivity.class).getStringExtra("position"));
        assertEquals("星光玩家", Screens.user(guid).get("nickname").getAsString());

        // The main fragment's nickname refreshes asynchronously, so it is polled rather than
        // asserted at once.
        activity.findViewById(R.id.modify_nick_back_ll).performClick();
        assertTrue(shown(activity) instanceof ModifyDataMainFragment);
        Idle.until(() -> "星光玩家".equals(Screens.text(activity.getWindow().getDecorView(), R.id.nickname_tv)));

        activity.findViewById(R.id.sex_rl).performClick();
        shown(activity);
        // Choosing the male row and saving should store sex 1 on the server, and the save starts
        // ModifyDataActivity again.
        activity.findViewById(R.id.sex_man_rl).performClick();
        activity.findViewById(R.id.sex_save).performClick();
        Idle.until(() -> Screens.user(guid).get("sex").getAsInt() == 1);
        Idle.until(() -> Screens.started(activity, ModifyDataActivity.class) != null);
        activity.findViewById(R.id.modify_sex_back_ll).performClick();
        assertTrue(shown(activity) instanceof ModifyDataMainFragment);

        activity.findViewById(R.id.autograph_rl).performClick();
        shown(activity);
        ((EditText) activity.findViewById(R.id.autograph_et)).setText("每天都要开心");
        // Clears the nickname's success toast, which would otherwise satisfy the wait below at
        // once.
        ShadowToast.reset();
        activity.findViewById(R.id.autograph_save).performClick();
        Idle.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("每天都要开心", Screens.user(guid).get("personalitysignature").getAsString());
        activity.findViewById(R.id.modify_autograph_back_ll).performClick();
        assertTrue(shown(activity) instanceof ModifyDataMainFragment);
        // The sex text shows the new value only after the user returns to the main fragment, so it
        // is polled there.
        Idle.until(() -> "男".equals(Screens.text(activity.getWindow().getDecorView(), R.id.sex_tv)));
        assertEquals("每天都要开心", Screens.text(activity.getWindow().getDecorView(), R.id.signature_tv));
    }

    @Test
    public void refusesAnEmptyOrSensitiveNicknameAndAnEmptySignature() throws Exception {
        // Checks the empty-nickname and sensitive-nickname refusals, then the empty-signature
        // refusal. The server nickname stays the default 用户0722.
        String guid = StubLogin.login("13900000722");
        ModifyDataActivity activity = profile("13900000722");
        activity.findViewById(R.id.nickname_rl).performClick();
        shown(activity);
        EditText nickname = activity.findViewById(R.id.nickname_et);
        nickname.setText("");
        activity.findViewById(R.id.nickname_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nickname.setText("外挂大师");
        activity.findViewById(R.id.nickname_save).performClick();
        // the app's own word list refuses it before any request
        assertEquals("修改失败，昵称含有敏感字符", ShadowToast.getTextOfLatestToast());
        assertEquals("用户0722", Screens.user(guid).get("nickname").getAsString());

        activity.findViewById(R.id.modify_nick_back_ll).performClick();
        shown(activity);
        activity.findViewById(R.id.autograph_rl).performClick();
        shown(activity);
        ((EditText) activity.findViewById(R.id.autograph_et)).setText("");
        activity.findViewById(R.id.autograph_save).performClick();
        assertEquals("个性签名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveClosesTheLoadingDialogAndSaysSo() throws Exception {
        // Tries both kinds of failure, a null fault body and a reply with result 0. Each must
        // close the dialog and show the failure toast, and the stored nickname stays unchanged.
        String guid = StubLogin.login("13900000724");
        ModifyDataActivity activity = profile("13900000724");
        activity.findViewById(R.id.nickname_rl).performClick();
        shown(activity);
        ((EditText) activity.findViewById(R.id.nickname_et)).setText("星光玩家");
        failedSave(activity, R.id.nickname_save, null);
        failedSave(activity, R.id.nickname_save, "{\"result\":0,\"message\":\"系统繁忙\"}");
        assertEquals("用户0724", Screens.user(guid).get("nickname").getAsString());

        activity.findViewById(R.id.modify_nick_back_ll).performClick();
        shown(activity);
        activity.findViewById(R.id.autograph_rl).performClick();
        shown(activity);
        ((EditText) activity.findViewById(R.id.autograph_et)).setText("每天都要开心");
        failedSave(activity, R.id.autograph_save, null);
    }

    @Test
    public void otherKeysGoOnAndARecreatedScreenShowsOneProfileWhoseFailedRequestClosesTheDialog() throws Exception {
        StubLogin.login("13900000725");
        ActivityController<ModifyDataActivity> controller = Robolectric.buildActivity(ModifyDataActivity.class).setup();
        ModifyDataActivity activity = controller.get();
        Idle.until(() -> activity.findViewById(R.id.user_data_all_ll).getVisibility() == View.VISIBLE);
        // A volume key is not handled: onKeyDown returns false and the activity does not finish.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());

        // The recreated instance asks for the user info again. That request fails here, and its
        // loading dialog must still close.
        StubLogin.fault("/maxweb/GetLoginUserinfo", null);
        controller.recreate();
        loadingCloses();
        // Counts the fragments sitting in modify_main_fl after recreation. Exactly one is
        // expected, so restoring state must not add a second main fragment.
        int shownInContainer = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.modify_main_fl) shownInContainer++;
        }
        assertEquals(1, shownInContainer);
    }

    /**
     * Clicking the head row must start an ACTION_PICK for a result. The test answers RESULT_OK
     * with a content URI under the media authority, which the Gallery provider registered in the
     * test resolves.
     */
    private static void pickHead(ModifyDataActivity activity) {
        activity.findViewById(R.id.head_portrait_rl).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void uploadsANewHeadPicture() throws Exception {
        String guid = StubLogin.login("13900000723");
        // Writes a five-byte temporary file whose path Gallery hands back for the picked picture.
        File picture = File.createTempFile("head", ".png");
        Files.write(picture.toPath(), new byte[]{9, 8, 7, 6, 5});
        Gallery.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ModifyDataActivity activity = profile("13900000723");

        // a picker that gives no file path: nothing is sent
        Gallery.path = null;
        // With Gallery.path null the pick sends nothing. Then the upload endpoint is faulted for
        // the second pick, and the third pick goes through.
        pickHead(activity);
        Gallery.path = picture.getAbsolutePath();
        // an upload that fails closes its loading dialog
        StubLogin.fault("/maxweb2.0/UploadUserPic", null);
        pickHead(activity);
        loadingCloses();

        pickHead(activity);
        Idle.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful upload shows the success toast and starts ModifyDataActivity again.
        assertNotNull(Screens.started(activity, ModifyDataActivity.class));

        // Fetches the stored headimgurl and compares the first read with the file's bytes. The
        // five bytes fit in the 64-byte buffer, and copyOf trims it to the n bytes read.
        String head = Screens.user(guid).get("headimgurl").getAsString();
        try (InputStream in = new URL(head).openStream()) {
            byte[] got = new byte[64];
            int n = in.read(got);
            assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), Arrays.copyOf(got, n)));
        }
    }
}
