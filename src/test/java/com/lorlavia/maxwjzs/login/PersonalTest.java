/*
 * Tests of the personal tab and MeFragment for a logged-in user. personalTab opens the main screen
 * on position "4" and idles the looper so the tab's views exist. Each test then waits for the
 * user's nickname from the server before clicking entries. opens and shareChooser click an entry
 * and read the intent the main screen started. The other tests cover sharing, logging out and
 * failed update checks, and switchFragment(2) brings in MeFragment, which shows its own entries
 * and is restored from the back stack. Server-side effects such as shares and logout are checked
 * through StubLogin's admin paths and Screens.user.
 */
package com.lorlavia.maxwjzs.login;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.util.ClickFeedbackDialog;
import com.lorlavia.maxwjzs.view.activiy.ConcernListActivity;
import com.lorlavia.maxwjzs.view.activiy.CouponActivity;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.ModifyDataActivity;
import com.lorlavia.maxwjzs.view.activiy.ProposeActivity;
import com.lorlavia.maxwjzs.view.fragment.MeFragment;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab (PersonalFragment) and MeFragment of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Position "4" selects the personal tab, and the idle attaches its fragment before any lookup.
     */
    private MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("position", "4")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The screen's simple name is the failure message, so a failed check names the screen that did
     * not open.
     */
    private static void opens(MainActivity main, int entry, Class<?> screen) {
        main.findViewById(entry).performClick();
        assertNotNull(screen.getSimpleName(), Screens.started(main, screen));
    }

    @Test
    public void showsTheUserAndOpensItsEntries() throws Exception {
        String guid = StubLogin.login("13900000711");
        MainActivity main = personalTab();
        // The nickname arrives with the user-info reply, so the test waits for it before reading
        // other fields.
        Idle.until(() -> "用户0711".equals(Screens.text(main.getWindow().getDecorView(), R.id.user_data_me_tv)));
        // copy_tv shows the invitation code held in the server's user record.
        assertEquals(Screens.user(guid).get("invitationcode").getAsString(), Screens.text(main.getWindow().getDecorView(), R.id.copy_tv));
        assertTrue(((ImageView) main.findViewById(R.id.avatar_iv)).getDrawable() != null);

        opens(main, R.id.my_order_rl, Html5MyOrderDetailActivity.class);
        opens(main, R.id.my_coupon_rl, CouponActivity.class);
        opens(main, R.id.propose_rl, ProposeActivity.class);
        main.findViewById(R.id.avatar_iv).performClick();
        // The avatar opens the edit screen with Name false and the nickname button with Name true.
        // Each default is the opposite value, so a missing extra would fail.
        assertFalse(Screens.started(main, ModifyDataActivity.class).getBooleanExtra("Name", true));
        main.findViewById(R.id.nickname_bt).performClick();
        assertTrue(Screens.started(main, ModifyDataActivity.class).getBooleanExtra("Name", false));

        main.findViewById(R.id.check_update_rl).performClick();
        Idle.until(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the share board, picks its item at index 2 and returns the intent that was started for
     * a result.
     */
    private static Intent shareChooser(MainActivity main) {
        main.findViewById(R.id.share_skip_to_friends_rl).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(2);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sharesTheAppAndTheServerRecordsIt() throws Exception {
        StubLogin.login("13900000712");
        MainActivity main = personalTab();
        // A cancelled first round only shows a toast, and the second round, answered OK, is
        // thanked.
        shadowOf(main).receiveResult(shareChooser(main), android.app.Activity.RESULT_CANCELED, null);
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
        Intent chooser = shareChooser(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("感谢您的分享", ShadowToast.getTextOfLatestToast());
        // The share is recorded on the server asynchronously, so the admin list is polled until it
        // holds one with position middle.
        Idle.until(() -> StubLogin.post("/admin/user/shares", "").contains("\"position\":\"middle\""));
    }

    @Test
    public void logsOutAfterTheConfirmDialog() throws Exception {
        String guid = StubLogin.login("13900000713");
        MainActivity main = personalTab();
        main.findViewById(R.id.cancellation).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定注销?", Screens.text(confirm.getWindow().getDecorView(), R.id.exit_title_tv));
        confirm.findViewById(R.id.exit_confirm_btn).performClick();

        // Confirming clears the whole "loginUser" file, starts the login screen, finishes the main
        // screen and makes the server's user record answer result 0.
        Idle.until(() -> app.getSharedPreferences("loginUser", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNotNull(Screens.started(main, LoginActivity.class));
        assertTrue(main.isFinishing());
        assertEquals(0, Screens.user(guid).get("result").getAsInt());
    }

    /** An update check whose request fails: its "checking" dialog closes. */
    private static void failedUpdateCheck(MainActivity main) throws Exception {
        // A null body makes the version-check request fail.
        StubLogin.fault("/dcssm/maxweb2.0/checkVersion", null);
        main.findViewById(R.id.check_update_rl).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking instanceof ClickFeedbackDialog);
        // The failure path must dismiss the ClickFeedbackDialog, or this wait never ends.
        Idle.until(() -> !checking.isShowing());
    }

    @Test
    public void aFailedUpdateCheckClosesItsDialogAndTheMeTabComesBackFromTheBackStack() throws Exception {
        StubLogin.login("13900000715");
        MainActivity main = personalTab();
        View root = main.getWindow().getDecorView();
        Idle.until(() -> "用户0715".equals(Screens.text(root, R.id.user_data_me_tv)));
        failedUpdateCheck(main);
        // Repeats the failed check from MeFragment, which sits at index 2 according to the
        // assertion in the last test.
        main.switchFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        failedUpdateCheck(main);

        main.switchFragment(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Back from fragment 0 pops the back stack to MeFragment, which has to load the user
        // again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeFragment);
        Idle.until(() -> "用户0715".equals(Screens.text(root, R.id.user_data_me_tv)));
    }

    @Test
    public void meFragmentShowsTheUserAndOpensItsOwnEntries() throws Exception {
        String guid = StubLogin.login("13900000714");
        // Saves a signature on the server before the screen opens, so MeFragment must show it.
        StubLogin.post("/dcssm/maxweb2.0/User/SaveUserInfo", "userguid=" + guid + "&key=PersonalitySignature&value=hello");
        // Marking the customer-service messages as unread should make the red dot appear.
        app.getSharedPreferences("KeFu", Context.MODE_PRIVATE).edit().putBoolean("isRead", false).commit();
        MainActivity main = personalTab();
        main.switchFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeFragment);
        View root = main.getWindow().getDecorView();
        Idle.until(() -> "用户0714".equals(Screens.text(root, R.id.user_data_me_tv)));
        assertEquals("hello", Screens.text(root, R.id.me_autograph_tv));
        Idle.until(() -> main.findViewById(R.id.little_red_kefu_iv).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.kefu_rl).performClick();
        // The customer-service screen is told through its "data" extra that it was opened from
        // this tab.
        assertEquals("me", Screens.started(main, KeFuActivity.class).getStringExtra("data"));
        opens(main, R.id.my_concern_rl, ConcernListActivity.class);
        opens(main, R.id.my_coupon_rl, CouponActivity.class);
        opens(main, R.id.my_order_rl, Html5MyOrderDetailActivity.class);
        opens(main, R.id.me_rl, ModifyDataActivity.class);
        main.findViewById(R.id.check_update_rl).performClick();
        Idle.until(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.me_set_iv).performClick();
        assertNotNull(Screens.started(main, ModifyDataActivity.class));
        // The settings icon opens the edit screen and also finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
