/*
 * Tests buying one listed account from start to finish. detail builds the detail screen from the
 * server's own list row, and the buy button leads to the order page. The user's account orders are
 * then read back from the server to check what a submit stored. Screen changes are found by
 * draining the started intents, since other intents may come first.
 */
package com.lorlavia.maxwjzs.accounts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.bean.SellGameAccountListBean;
import com.lorlavia.maxwjzs.orders.Orders;
import com.lorlavia.maxwjzs.view.activiy.InitialNumberBuyDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.InitialNumberOrderSubmissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An account's detail with its pictures and stock, and ordering it: the checks, then an unpaid order and the pay SDKs. */
@RunWith(RobolectricTestRunner.class)
public class BuyAccountTest {

    /** The detail of a listed account, opened with the extras that the accounts list hands on. */
    private static InitialNumberBuyDetailActivity detail(int id) throws Exception {
        // Fetches the first ten rows in the default order; the id must be among them, or row stays
        // null.
        JsonObject reply = Orders.post("/dcssm/initialAccount/app_Select_InitialAccountInfo_By_Game",
                "start=1&limit=10&packageName=com.example.arena&AmountOrder=noOrder");
        SellGameAccountListBean.DataBean row = null;
        for (SellGameAccountListBean.DataBean b : new com.google.gson.Gson().fromJson(reply, SellGameAccountListBean.class).getData()) {
            if (b.getInitialAccount_ID() == id) row = b;
        }
        // These extras mirror the ones the list passes when a row is tapped.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InitialNumberBuyDetailActivity.class);
        i.putExtra("InitialAccount_ClientID", row.getInitialAccount_ClientID());
        i.putExtra("OrderTaskNo", row.getOrderTaskNo());
        i.putExtra("initialNumberDetail_id", row.getInitialAccount_ID());
        i.putExtra("initialNumberDetail_name", row.getAccountName());
        i.putExtra("initialNumberDetail_describe", row.getAccountDescribe());
        i.putExtra("initialNumberDetail_price", row.getAmount());
        i.putExtra("initialNumberDetail_imgsDetailInfo", (Serializable) row.getImgsDetailInfo());
        return Robolectric.buildActivity(InitialNumberBuyDetailActivity.class, i).setup().get();
    }

    /** The next activity that the screen started, past the platform's permission requests. */
    private static Intent next(Activity a, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        // Polls because the buy step waits on a server reply; intents of other classes are
        // consumed and dropped along the way.
        Idle.until(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            // The null checks skip intents that have no component.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void submit(Activity a, String account, String password) {
        ((EditText) a.findViewById(R.id.initial_number_account_et)).setText(account);
        ((EditText) a.findViewById(R.id.initial_number_password_et)).setText(password);
        a.findViewById(R.id.initial_number_btn_submit_order).performClick();
    }

    private static JsonArray accountOrders(String guid) throws Exception {
        JsonObject r = Orders.post("/dcssm/initialAccount/app_Select_MyOrders_By_UserInfoID", "start=1&limit=5&userguidv2=" + guid);
        // Answers an empty array when the reply has no data key, so a user without orders counts
        // as zero.
        return r.has("data") ? r.getAsJsonArray("data") : new JsonArray();
    }

    @Test
    public void buyingAnAccountMakesAnUnpaidOrderThatNoPaymentCompletes() throws Exception {
        String guid = StubLogin.login("13700180041");
        // The detail hands this stored game image on to the order page, as the later extra check
        // shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("initialNumber", 0).edit()
                .putString("gameImg", "http://images.example/images/game/101/icon.png").commit();
        InitialNumberBuyDetailActivity d = detail(5003);
        assertEquals("射手刺客号", text(d, R.id.initial_number_account_detail_title));
        assertEquals("（885003）", text(d, R.id.initial_number_account_id_tv));
        assertEquals("128", text(d, R.id.initial_number_account_detail_price));
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.Image_Detail_Info_rv)).getAdapter().getItemCount());
        // After a server round trip, the buy tap leads to the order page with a sub-order number.
        d.findViewById(R.id.initial_number_detail_confirm_buy_ll).performClick();
        Intent order = next(d, InitialNumberOrderSubmissionActivity.class);
        assertNotNull(order.getStringExtra("SubOrderNo"));
        assertEquals("http://images.example/images/game/101/icon.png", order.getStringExtra("gameImg"));

        InitialNumberOrderSubmissionActivity o = Robolectric.buildActivity(InitialNumberOrderSubmissionActivity.class, order).setup().get();
        assertEquals("射手刺客号", text(o, R.id.order_detail_initial_number_name_tv));
        assertEquals("总计：128.0元", text(o, R.id.initial_number_order_count_tv));
        // The account is checked before the password, so both empty, or only the account empty,
        // report the account. None of these rejected submits stores an order.
        submit(o, "", "");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        submit(o, "", "pw");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        submit(o, "me", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, accountOrders(guid).size());

        submit(o, "me", "pw");
        // A valid submit stores an unpaid order with status 0, even though the payment then fails.
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject made = accountOrders(guid).get(0).getAsJsonObject();
        assertEquals(order.getStringExtra("SubOrderNo"), made.get("SubOrderNo").getAsString());
        assertEquals("0", made.get("TradeStatus").getAsString());
        assertEquals("me", made.get("UserAccountName").getAsString());

        // Choosing the other pay option and submitting again updates the same order in place:
        // there is still one order, with the new account name, and it is still unpaid.
        o.findViewById(R.id.initial_number_wx_pay_rl).performClick();
        submit(o, "me2", "pw2");
        Idle.until(() -> "me2".equals(accountOrders(guid).get(0).getAsJsonObject().get("UserAccountName").getAsString()));
        assertEquals(1, accountOrders(guid).size());
        assertEquals("0", accountOrders(guid).get(0).getAsJsonObject().get("TradeStatus").getAsString());
    }

    @Test
    public void aSoldOutAccountIsRefused() throws Exception {
        // Account 5006 has no stock, so tapping buy only shows the toast.
        InitialNumberBuyDetailActivity d = detail(5006);
        d.findViewById(R.id.initial_number_detail_confirm_buy_ll).performClick();
        Idle.until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        Intent started;
        // Every intent the screen started must lack a component, which shows that no screen of the
        // app was opened.
        while ((started = shadowOf(d).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }
}
