/*
 * Runs MainActivity against the test server under Robolectric and checks its start, bottom tabs,
 * version check and APK download, pay config, device report, back key and loading dialogs. Server
 * state is set with StubLogin.post on admin paths, and restoreServer resets the release and the
 * pay config after every test. start builds the activity with an optional position extra and
 * drains the main looper; shown and showingDialog then read the current fragment and dialog. Login
 * comes from StubLogin.login before start, and without it the tabs that need a user open
 * LoginActivity.
 */
package com.lorlavia.maxwjzs.shell;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.util.BitmapDrawableUtil;
import com.lorlavia.maxwjzs.util.DownLoadService;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.fragment.GameLibraryFragment;
import com.lorlavia.maxwjzs.view.fragment.MeFragment;
import com.lorlavia.maxwjzs.view.fragment.NewKeFuFragment;
import com.lorlavia.maxwjzs.view.fragment.PersonalFragment;
import com.lorlavia.maxwjzs.view.fragment.RechargeFragment;
import com.lorlavia.maxwjzs.view.fragment.UpdataNewsFragment;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen against the stand-in server: start, tabs, version check, pay config, device, back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreServer() throws Exception {
        // Runs after every test, so a newer release or another config posted by one test does not
        // reach the next.
        StubLogin.post("/admin/shell/release", "versionCode=1&versionName=1.0&updatecontent=&isforceupdate=0");
        StubLogin.post("/admin/shell/gpc", "config=73ff");
    }

    private MainActivity start(String position) {
        Intent intent = new Intent(app, MainActivity.class);
        // The position extra is set only when given; null leaves the activity on its default tab.
        if (position != null) {
            intent.putExtra("position", position);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Draining the looper runs posted tasks, so the first fragment transaction and posted UI
        // work have finished when start returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // Idles first, so the transaction a tab click posted is committed before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static boolean checked(MainActivity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered; the answer is null when there is none or it has
        // been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The version check's dialog, once its reply has come (the news tab's loading dialog may show before it). */
    private static Dialog updateDialog() throws Exception {
        // The update dialog is told apart from other dialogs by its version_name_tv view.
        Idle.until(() -> showingDialog() != null && showingDialog().findViewById(R.id.version_name_tv) != null);
        return showingDialog();
    }

    @Test
    public void startShowsBackgroundFourTabsAndRecommend() throws Exception {
        MainActivity activity = start(null);
        ImageView background = activity.findViewById(R.id.background_image);
        // setup returns before the background is set, so the test waits for the drawable.
        Idle.until(() -> background.getDrawable() != null);
        for (int id : new int[]{R.id.recommend_item_ll, R.id.game_library_item_ll, R.id.kefu_item_ll, R.id.recharge_item_ll}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(checked(activity, R.id.recommend_item_rb));
        assertTrue(shown(activity) instanceof UpdataNewsFragment);
    }

    @Test
    public void pictureOfAnEmptyWrapContentViewKeepsItsSize() throws Exception {
        MainActivity activity = start(null);
        ImageView view = new ImageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BitmapDrawableUtil.setImageViewSrc(activity, view, R.drawable.beijing);
        Idle.until(() -> view.getDrawable() != null);
        // The view is WRAP_CONTENT and has no size yet; the test asserts the exact bitmap width
        // the util produces in that case.
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void closingTheMainScreenStopsItsTimer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        // Reads the private field "timer" by reflection, so renaming that field breaks this test.
        Timer timer = ReflectionHelpers.getField(controller.get(), "timer");
        try {
            // Scheduling on a cancelled Timer throws IllegalStateException. If schedule returns
            // normally, the timer still runs and fail is reached.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("the timer of the closed screen still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void loggedOutTabsAndKejinOpenLogin() {
        for (int id : new int[]{R.id.kefu_item_ll, R.id.recharge_item_ll, R.id.kejin}) {
            // A fresh activity is used for each click, because the click finishes the activity.
            MainActivity activity = start(null);
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Logged out, position "4" starts LoginActivity during start itself, without any click.
        MainActivity fromPosition = start("4");
        assertEquals(LoginActivity.class.getName(), shadowOf(fromPosition).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInTabsShowTheirFragments() throws Exception {
        StubLogin.login("13800005001");
        MainActivity activity = start(null);
        activity.findViewById(R.id.game_library_item_ll).performClick();
        assertTrue(shown(activity) instanceof GameLibraryFragment);
        assertTrue(checked(activity, R.id.game_library_item_rb));
        activity.findViewById(R.id.kefu_item_ll).performClick();
        assertTrue(shown(activity) instanceof NewKeFuFragment);
        activity.findViewById(R.id.recharge_item_ll).performClick();
        assertTrue(shown(activity) instanceof PersonalFragment);
        activity.findViewById(R.id.recommend_item_ll).performClick();
        assertTrue(shown(activity) instanceof UpdataNewsFragment);
        activity.findViewById(R.id.kejin).performClick();
        Intent kejin = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5RechargeSortActivity.class.getName(), kejin.getComponent().getClassName());
        assertEquals("Sort", kejin.getStringExtra("type"));

        // Positions "3" and "4" check different radio buttons, yet both show PersonalFragment.
        MainActivity three = start("3");
        assertTrue(checked(three, R.id.recharge_item_rb));
        assertTrue(shown(three) instanceof PersonalFragment);
        MainActivity four = start("4");
        assertTrue(checked(four, R.id.me_item_rb));
        assertTrue(shown(four) instanceof PersonalFragment);
    }

    @Test
    public void switchFragmentShowsRecommendRechargeAndMe() throws Exception {
        StubLogin.login("13800005002");
        MainActivity activity = start(null);
        java.util.List<Fragment> resumed = new java.util.ArrayList<>();
        // Records fragments as they resume; false means only fragments of this manager are
        // reported, not nested ones.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                resumed.add(f);
            }
        }, false);
        activity.switchFragment(1);
        shown(activity);
        // After switchFragment(1), the check is that the first fragment resumed is a
        // RechargeFragment, rather than a lookup of the container.
        assertTrue(resumed.get(0) instanceof RechargeFragment);
        activity.switchFragment(2);
        assertTrue(shown(activity) instanceof MeFragment);
        activity.switchFragment(0);
        assertTrue(shown(activity) instanceof UpdataNewsFragment);
    }

    @Test
    public void newerVersionShowsUpdateDialogAndDownloadChecksMd5() throws Exception {
        // A forced update to 2.0, with its notes URL-encoded because the form is sent unencoded.
        StubLogin.post("/admin/shell/release", "versionCode=2&versionName=2.0&updatecontent=" + java.net.URLEncoder.encode("新角色上线", "UTF-8") + "&isforceupdate=1");
        // The storage permission is granted before start so the download path can run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        Dialog dialog = updateDialog();
        assertEquals("发现新版本v2.0", ((TextView) dialog.findViewById(R.id.version_name_tv)).getText().toString());
        assertEquals("新角色上线", ((TextView) dialog.findViewById(R.id.upgrade_announcements_tv)).getText().toString());
        // A forced update hides the put-off option and cannot be cancelled.
        assertEquals(View.GONE, dialog.findViewById(R.id.temporarily_not_updated_tv).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.update_now_btn).performClick();
        assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent and runs it with startId 1.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        Intent[] started = new Intent[1];
        Idle.until(() -> {
            // Drains every started activity and keeps the last ACTION_VIEW one, since other
            // activities may have been started before it.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        Intent install = started[0];
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is looked up in the files directory under the last path segment of the install
        // intent's data.
        File apk = new File(app.getFilesDir(), install.getData().getLastPathSegment());
        StringBuilder md5 = new StringBuilder();
        // Builds the lower-case hex digest, two digits per byte, to compare with the md5 extra the
        // service was given.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(download.getStringExtra("md5"), md5.toString());

        // a file whose md5 does not match is refused and deleted
        download.putExtra("md5", "00000000000000000000000000000000");
        // The same service intent is run again with startId 2 and a digest that does not match the
        // file.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 2);
        Idle.until(() -> "文件校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());
        // No install activity was started for the refused file.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }

    @Test
    public void optionalUpdateCanBePutOff() throws Exception {
        StubLogin.post("/admin/shell/release", "versionCode=3&versionName=3.0&updatecontent=x&isforceupdate=0");
        start(null);
        Dialog dialog = updateDialog();
        // An optional update can be cancelled, and its put-off option closes it.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.temporarily_not_updated_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogsOfOldSystemsHaveTheScreensWindow() throws Exception {
        StubLogin.post("/admin/shell/release", "versionCode=4&versionName=4.0&updatecontent=y&isforceupdate=1");
        MainActivity activity = start(null);
        // The version check's own dialog is closed first, so showingDialog below sees only the
        // dialogs these methods show.
        updateDialog().dismiss();
        // what the version check shows below API 21
        activity.showMyDialog();
        // A non-null token means the dialog's window was given the screen's window token.
        assertNotNull(showingDialog().getWindow().getAttributes().token);
        showingDialog().dismiss();
        activity.showMyForceDialog();
        assertNotNull(showingDialog().getWindow().getAttributes().token);
    }

    @Test
    public void payConfigIsStoredAndDeviceIsReported() throws Exception {
        StubLogin.post("/admin/shell/gpc", "config=cfg-5001");
        String guid = StubLogin.login("13800005003");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start(null);
        // The pay config is stored under the key "config" of the "WXPay" preferences.
        Idle.until(() -> "cfg-5001".equals(app.getSharedPreferences("WXPay", Context.MODE_PRIVATE).getString("config", "")));
        // Polls the server's device list until an entry with this user's guid appears, then
        // requires its model to equal Build.MODEL.
        Idle.until(() -> {
            for (JsonElement d : JsonParser.parseString(StubLogin.post("/admin/shell/devices", "")).getAsJsonArray()) {
                if (guid.equals(d.getAsJsonObject().get("userguid").getAsString())) {
                    assertEquals(Build.MODEL, d.getAsJsonObject().get("model").getAsString());
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void backOnRecommendAsksAndEndsAppElsewhereReturnsToRecommend() throws Exception {
        StubLogin.login("13800005004");
        MainActivity activity = start(null);
        // A key other than back is not consumed, so onKeyDown answers false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        activity.findViewById(R.id.recharge_item_ll).performClick();
        assertTrue(shown(activity) instanceof PersonalFragment);
        // Back on another tab returns to recommend and checks its button, without the exit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(checked(activity, R.id.recommend_item_rb));
        assertTrue(shown(activity) instanceof UpdataNewsFragment);
        assertTrue(showingDialog() == null || showingDialog().findViewById(R.id.exit_title_tv) == null);

        // Back on the recommend tab shows the exit dialog, and confirming it finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = showingDialog();
        assertEquals("确定退出应用?", ((TextView) exit.findViewById(R.id.exit_title_tv)).getText().toString());
        exit.findViewById(R.id.exit_confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogsShowAndGo() throws Exception {
        MainActivity activity = start(null);
        // Gives dialogs shown during start time to close, so the null checks below see only the
        // dialogs this test opens.
        Idle.settle(500);
        activity.showLoadingDialog();
        assertTrue(showingDialog() != null);
        activity.dismissLoadingDialog();
        assertTrue(showingDialog() == null);
        activity.showLoadDialog();
        assertTrue(showingDialog() != null);
        activity.dismissLoadDialog();
        assertTrue(showingDialog() == null);
        activity.showFeedBackLoadingDialog("正在提交");
        assertEquals("正在提交", ((TextView) showingDialog().findViewById(R.id.click_feedback_tv)).getText().toString());
        activity.dismissFeedBackLoadingDialog();
        assertTrue(showingDialog() == null);

        // The fragment shows and dismisses dialogs of its own, checked the same way as the
        // activity's.
        UpdataNewsFragment fragment = (UpdataNewsFragment) shown(activity);
        fragment.showLoadingDialog();
        assertEquals("加载中", ((TextView) showingDialog().findViewById(R.id.custom_loading_tv)).getText().toString());
        fragment.dismissLoadingDialog();
        assertTrue(showingDialog() == null);
        fragment.showFeedBackLoadingDialog("已复制");
        assertTrue(showingDialog() != null);
        fragment.dismissFeedBackLoadingDialog();
        assertTrue(showingDialog() == null);
    }

    @Test
    public void meTabRedDotFollowsKeFuIsRead() {
        // By default the me tab's red dot is INVISIBLE.
        assertEquals(View.INVISIBLE, start(null).findViewById(R.id.little_red_me_iv).getVisibility());
        // commit writes the preference before the next start reads it; isRead false makes the dot
        // visible on that start.
        app.getSharedPreferences("KeFu", Context.MODE_PRIVATE).edit().putBoolean("isRead", false).commit();
        assertEquals(View.VISIBLE, start(null).findViewById(R.id.little_red_me_iv).getVisibility());
    }
}
