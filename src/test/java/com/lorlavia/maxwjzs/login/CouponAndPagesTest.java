/*
 * Robolectric tests that log a phone number in through StubLogin, build a screen, wait with
 * Idle.until for its asynchronous load and then check the views it filled. The coupon tests read
 * list rows through the text helper, which needs a main-looper idle first so that the rows are
 * laid out. The refusal test registers a fault for the coupon-list path before the screen is
 * built, so the very first request gets the refused reply. The survey test follows the WebView's
 * last loaded URL back through StubLogin.page to check the served content, and the share test only
 * checks that two callback screens finish on their own.
 */
package com.lorlavia.maxwjzs.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.apshare.ShareEntryActivity;
import com.lorlavia.maxwjzs.ddshare.DDShareActivity;
import com.lorlavia.maxwjzs.util.CustomDialog;
import com.lorlavia.maxwjzs.view.activiy.CouponActivity;
import com.lorlavia.maxwjzs.view.activiy.QuestionnaireActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's coupons, the survey page and the share callbacks. */
@RunWith(RobolectricTestRunner.class)
public class CouponAndPagesTest {

    /**
     * Context for the explicit intents built below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a row's TextView text; findViewHolderForAdapterPosition gives null for a row that has
     * not been laid out, so callers idle the main looper before calling this.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return Screens.text(rv.findViewHolderForAdapterPosition(position).itemView, id);
    }

    @Test
    public void couponsListsTheUsableAndUnderMoreTheUnusableOnes() throws Exception {
        StubLogin.login("13900000741");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView valid = coupons.findViewById(R.id.me_coupon_valid_rv);
        RecyclerView invalid = coupons.findViewById(R.id.me_invalid_coupon_rv);
        // Both adapters are set only when the list reply arrives, so counting rows before this
        // wait would fail.
        Idle.until(() -> valid.getAdapter() != null && invalid.getAdapter() != null);
        // Runs the pending layout pass so that view holders exist for text().
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2, valid.getAdapter().getItemCount());
        assertEquals("5元", text(valid, 0, R.id.coupon_price_tv));
        assertEquals("新人充值券", text(valid, 0, R.id.coupon_title_tv));
        assertEquals("周末特惠券", text(valid, 1, R.id.coupon_title_tv));
        assertTrue(text(valid, 1, R.id.coupon_time_tv).contains("至"));
        assertEquals(2, invalid.getAdapter().getItemCount());
        // The used and expired list already holds its two rows but starts hidden until the more
        // toggle is clicked.
        assertEquals(View.INVISIBLE, invalid.getVisibility());

        coupons.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, invalid.getVisibility());
        // The toggle relabels itself, so its text is read back from the decor view.
        assertEquals("收起", Screens.text(coupons.getWindow().getDecorView(), R.id.more));
        // The expired list has only just become visible and is not yet laid out, so idle again
        // before reading its rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已过期", text(invalid, 0, R.id.used_coupon_invalid_tv));
        assertEquals("已使用", text(invalid, 1, R.id.used_coupon_invalid_tv));
    }

    @Test
    public void aCouponListThatTheServerRefusesClosesTheLoadingDialog() throws Exception {
        StubLogin.login("13900000743");
        // Makes the server answer the coupon-list path with a reply of result 0 and an empty list.
        // The body is URL-encoded because it travels as a form value.
        StubLogin.post("/admin/fault", "path=/maxweb/GetCouponList&body="
                + URLEncoder.encode("{\"result\":0,\"message\":\"未登录\",\"datalist\":[]}", "UTF-8"));
        Robolectric.buildActivity(CouponActivity.class).setup();
        // The loading dialog opens during setup, so it is the latest dialog here and must be
        // captured before waiting.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomDialog);
        // Waits until the refused reply has dismissed the dialog.
        Idle.until(() -> !loading.isShowing());
    }

    @Test
    public void questionnaireShowsTheSurveyOfTheUser() throws Exception {
        String guid = StubLogin.login("13900000742");
        // The screen reads the user guid from the "userguid" extra and appends it to the survey
        // URL checked below.
        Intent intent = new Intent(app, QuestionnaireActivity.class).putExtra("userguid", guid);
        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.questionnaire_wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/dcssm/maxweb2.0/survey.jsp?surveysubjectid=ebfd0ea3c22c4ffba3e44d370e0468d2&userguid=" + guid));
        // StubLogin.page fetches the loaded URL, so this checks that the server renders the survey
        // with this user's nickname.
        assertTrue(StubLogin.page(shadowOf(web).getLastLoadedUrl()).contains("<h3>用户满意度调查</h3><p>答卷人：用户0742</p><ol><li>"));
        page.findViewById(R.id.questionnaire_back_ll).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareCallbacksOpenAndClose() {
        // Both callback screens finish during setup even though their intents carry no data.
        assertTrue(Robolectric.buildActivity(ShareEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(DDShareActivity.class).setup().get().isFinishing());
    }
}
