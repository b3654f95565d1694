/*
 * Tests of the login screen driven through StubLogin, which records the SMS code it sends for each
 * number. openLogin reaches the screen the way a logged-out user does, and askCode requests a code
 * and waits until StubLogin holds it. A successful login is read from the "loginUser" preferences,
 * where the stored "code" becomes "1" and a 32-character guid is kept. The tests cover a new
 * number (which gets the invitation field), the refusals checked on the device and by the server,
 * a registered number with a wrong code, the key handling of a screen opened first, and the
 * privacy page.
 */
package com.lorlavia.maxwjzs.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.service.NotifyService;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.PersonAgreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen against the stand-in's SMS code, and the privacy page it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Login writes "code" and "userguidv2" here, so the tests read it to tell whether a login took
     * effect.
     */
    private final SharedPreferences loginUser = app.getSharedPreferences("loginUser", Context.MODE_PRIVATE);

    /** As a logged-out user gets there: the me tab closes the main screen and opens the login screen. */
    private LoginActivity openLogin() {
        // With no stored user, clicking the recharge entry starts LoginActivity instead of its own
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.recharge_item_ll).performClick();
        Intent login = Screens.started(main, LoginActivity.class);
        assertNotNull(login);
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Polls StubLogin until it holds a code for the number; an empty string means no code has been
     * sent yet.
     */
    private static String askCode(LoginActivity login, String phone) throws Exception {
        type(login, R.id.login_phone_et, phone);
        login.findViewById(R.id.getVerificationCode_btn).performClick();
        Idle.until(() -> !StubLogin.code(phone).isEmpty());
        return StubLogin.code(phone);
    }

    @Test
    public void newNumberGetsTheInvitationFieldAndLogsInWithTheSmsCode() throws Exception {
        LoginActivity login = openLogin();
        // The agreement label is clicked here instead of the checkbox, and the code request below
        // only goes through because this consents.
        login.findViewById(R.id.agree_text).performClick();
        String code = askCode(login, "13900000701");
        View invitation = login.findViewById(R.id.login_invitationCode);
        // The invitation field only appears for an unregistered number, after the code request has
        // been answered.
        Idle.until(() -> invitation.getVisibility() == View.VISIBLE);

        type(login, R.id.verificationCode_et, code);
        login.findViewById(R.id.login_btn).performClick();
        // A stored "code" of "1" marks the login as successful.
        Idle.until(() -> "1".equals(loginUser.getString("code", "")));

        assertEquals(32, loginUser.getString("userguidv2", "").length());
        // A successful login starts NotifyService and opens the main screen on position "4".
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent main = Screens.started(login, MainActivity.class);
        assertEquals("4", main.getStringExtra("position"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAnUntickedBoxABadNumberOrABadInvitationCode() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.login_phone_et, "13900000702");
        login.findViewById(R.id.getVerificationCode_btn).performClick();
        // With the box unticked, the consent toast comes before any check of the number.
        assertEquals("请认真阅读并勾选同意用户隐私条款", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.checkbox).performClick();
        type(login, R.id.login_phone_et, "23900000702");
        login.findViewById(R.id.getVerificationCode_btn).performClick();
        // A number starting with 2 and an empty number get different toasts, and StubLogin holds
        // no code for the rejected number.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone_et, "");
        login.findViewById(R.id.getVerificationCode_btn).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", StubLogin.code("23900000702"));

        String code = askCode(login, "13900000702");
        type(login, R.id.verificationCode_et, code);
        EditText invitation = login.findViewById(R.id.login_invitationCode);
        Idle.until(() -> invitation.getVisibility() == View.VISIBLE);
        // Five characters fail the check on the device: the error is set on the field, and after a
        // pause StubLogin still holds the same code for the number.
        invitation.setText("ABCDE");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.invitationCode_error), invitation.getError().toString());
        Idle.settle(300);
        assertEquals(code, StubLogin.code("13900000702"));

        // Ten characters pass the check on the device, so only the server's reply refuses the
        // code, and nothing is stored.
        invitation.setText("ABCDEFGHIJ");
        login.findViewById(R.id.login_btn).performClick();
        Idle.until(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", loginUser.getString("code", ""));
    }

    @Test
    public void aRegisteredNumberHasNoInvitationFieldAndAWrongCodeFails() throws Exception {
        StubLogin.login("13900000703");
        // Clearing the preferences logs the app out while the number stays registered on the
        // server, so the login screen treats it as a known user.
        loginUser.edit().clear().commit();
        LoginActivity login = openLogin();
        login.findViewById(R.id.checkbox).performClick();
        String code = askCode(login, "13900000703");
        // Gives the code reply time to arrive, so that a GONE field is not just a reply still
        // pending.
        Idle.settle(300);
        assertEquals(View.GONE, login.findViewById(R.id.login_invitationCode).getVisibility());

        // Picks a six-digit code that is sure to differ from the sent one.
        type(login, R.id.verificationCode_et, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_btn).performClick();
        Idle.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", loginUser.getString("code", ""));
        assertNull(Screens.started(login, MainActivity.class));
    }

    @Test
    public void asOpenedFirstItSendsACodeLeavesVolumeKeysAndBackOpensTheMainScreen() throws Exception {
        // Nulling MainActivity's static app field makes the login screen act as the first screen
        // opened, so pressing back starts MainActivity.
        ReflectionHelpers.setStaticField(MainActivity.class, "app", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.checkbox).performClick();
        askCode(login, "13900000704");
        // Volume keys are not consumed and leave the screen open, while back is consumed and
        // finishes it.
        assertFalse(login.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(login.isFinishing());
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(login.isFinishing());
        assertNotNull(Screens.started(login, MainActivity.class));
    }

    @Test
    public void privacyPageOpensFromTheLoginScreen() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.loginBefore).performClick();
        Intent intent = Screens.started(login, PersonAgreeActivity.class);
        PersonAgreeActivity page = Robolectric.buildActivity(PersonAgreeActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://app.example/dcssm/maxweb2.0/4pc/privacy.html", shadowOf(web).getLastLoadedUrl());
        // StubLogin.page fetches the fixed privacy URL, so this checks the served text and not
        // just the address.
        assertTrue(StubLogin.page(shadowOf(web).getLastLoadedUrl()).contains("<p>我们重视您的隐私。"));

        page.findViewById(R.id.my_order_back_ll).performClick();
        assertTrue(page.isFinishing());
    }
}
