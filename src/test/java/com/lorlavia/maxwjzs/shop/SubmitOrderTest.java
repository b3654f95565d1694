/*
 * Robolectric tests that drive the two order screens through their views, then read back what the
 * stub server kept, using Shop.orders and the coupon list. Each test logs in first and uses the
 * returned guid for its server queries. The order helper builds the launch Intent that both
 * screens read. The fill helper gets SubmitOrderActivity ready to submit: it waits for the game
 * data, chooses in the two popups and types the account. Idle.until waits for results that arrive
 * later, and Idle.settle comes before checks that something did not happen, such as no order being
 * stored.
 */
package com.lorlavia.maxwjzs.shop;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.adapter.SubmitOrderCouponAdapter;
import com.lorlavia.maxwjzs.bean.CouponBean;
import com.lorlavia.maxwjzs.view.activiy.SubmitOrderActivity;
import com.lorlavia.maxwjzs.view.activiy.SubmitOrderCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen: game data from the server, the checks before paying, confirmDCOrder, the pay step, coupons. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the launch Intent for either screen from the same extras. totalPrice is passed
     * separately from the item list, so the tests keep it at 30 × 2 = 60 to match the one item,
     * except where a total of 5 is needed to make a coupon too large.
     */
    private Intent order(Class<?> screen, int total) {
        Intent i = new Intent(app, screen);
        i.putExtra("data", Shop.items(Shop.item(101, 10102, "钻石 300", 30, 2)));
        i.putExtra("totalPrice", total);
        i.putExtra("gameID", "101");
        i.putExtra("gameName", "Arena of Valor");
        return i;
    }

    /**
     * The click sits inside the condition, so each check opens the popup again until one is
     * showing with that list. The one-cell array carries the list out of the lambda, which may
     * only capture effectively final locals.
     */
    private static RecyclerView popupList(View opener, int listId) throws Exception {
        RecyclerView[] rv = new RecyclerView[1];
        Idle.until(() -> {
            opener.performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // This stays null while no popup is showing, or while the latest popup lacks this list
            // id, which keeps the wait going.
            rv[0] = p == null || !p.isShowing() ? null : p.getContentView().findViewById(listId);
            return rv[0] != null;
        });
        return rv[0];
    }

    /**
     * The cast also works for the EditText fields, since EditText is a TextView; the check on
     * game_user_id_et at the end of the first test relies on this.
     */
    private static String text(SubmitOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the game's data, picks server 2 and account type 1 and fills in the game account. */
    private static void fill(SubmitOrderActivity a) throws Exception {
        // Both the server row becoming visible and the account hint appearing are awaited, so the
        // popups below are opened only after the game's data has arrived.
        Idle.until(() -> a.findViewById(R.id.sel_game_server_ll).getVisibility() == View.VISIBLE
                && "请填写正确的游戏账号".equals(text(a, R.id.account_format_tv)));
        // Row 1 of the server list and row 0 of the account types are chosen; the two asserts
        // below pin them to "S2 Beta" and "Google".
        Shop.row(popupList(a.findViewById(R.id.select_game_server_tv), R.id.select_game_server_pop_rv), 1).performClick();
        Shop.row(popupList(a.findViewById(R.id.select_account_type_tv), R.id.select_account_type_pop_rv), 0).performClick();
        assertEquals("S2 Beta", text(a, R.id.select_game_server_tv));
        assertEquals("Google", text(a, R.id.select_account_type_tv));
        ((EditText) a.findViewById(R.id.game_user_id_et)).setText("player1");
        ((EditText) a.findViewById(R.id.submit_user_psw_et)).setText("secret");
    }

    /**
     * Asks the server again on every call, so each read shows the coupons as they are at that
     * moment, including any lock an order has made.
     */
    private static JsonArray coupons(String guid) throws Exception {
        return JsonParser.parseString(StubLogin.post("/maxweb/GetCouponList", "userguidv2=" + guid)).getAsJsonObject().getAsJsonArray("datalist");
    }

    @Test
    public void confirmKeepsAnUnpaidOrderAndAlipayCompletesNoPayment() throws Exception {
        // Each test logs in with its own phone number, so the order list fetched for its guid
        // starts empty, as the first result of 0 shows.
        String guid = StubLogin.login("13900100001");
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, order(SubmitOrderActivity.class, 60)).setup().get();
        assertEquals("Arena of Valor", text(a, R.id.submit_order_game_name_tv));
        assertEquals("总计：60元", text(a, R.id.order_count_tv));
        // The empty account is reported before the empty password, and neither failed check sends
        // an order: result is still 0 after both.
        a.findViewById(R.id.btn_submit_order).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.game_user_id_et)).setText("player1");
        a.findViewById(R.id.btn_submit_order).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Shop.orders(guid).get("result").getAsInt());

        fill(a);
        a.findViewById(R.id.btn_submit_order).performClick();
        // Submitting confirms the order and then goes on to pay. The pay step ends with the "支付失败"
        // toast, yet the order stays stored with orderstatus 0, unpaid.
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject o = Shop.orders(guid).getAsJsonArray("datalist").get(0).getAsJsonObject();
        assertEquals(60, o.get("amount").getAsInt());
        assertEquals(0, o.get("orderstatus").getAsInt());
        // Dividing subamount by the item's price of 30 gives back the quantity: 60 / 30 = 2.
        assertEquals(2, o.getAsJsonArray("orderdetail").get(0).getAsJsonObject().get("subamount").getAsInt() / 30);

        // the next order of the game starts with the game account given here
        SubmitOrderActivity again = Robolectric.buildActivity(SubmitOrderActivity.class, order(SubmitOrderActivity.class, 60)).setup().get();
        // The account may be filled in after the screen has started, so the test waits for it
        // instead of reading it at once.
        Idle.until(() -> "player1".equals(text(again, R.id.game_user_id_et)));
    }

    @Test
    public void couponPickedForTheOrderLowersItAndIsLockedToIt() throws Exception {
        String guid = StubLogin.login("13900100002");
        SubmitOrderCouponActivity c = Robolectric.buildActivity(SubmitOrderCouponActivity.class, order(SubmitOrderCouponActivity.class, 60)).setup().get();
        RecyclerView valid = c.findViewById(R.id.submitOrder_coupon_rv);
        RecyclerView invalid = c.findViewById(R.id.submitOrder_invalid_coupon_rv);
        Idle.until(() -> valid.getAdapter() != null && invalid.getAdapter() != null);
        // The fresh user has two coupons in the usable list and two in the other.
        assertEquals(2, valid.getAdapter().getItemCount());
        assertEquals(2, invalid.getAdapter().getItemCount());
        View first = Shop.row(valid, 0);
        assertEquals("新人充值券", ((TextView) first.findViewById(R.id.submit_coupon_title_tv)).getText().toString());
        // the first coupon, another one, then the first again: the first is the one taken
        first.performClick();
        Shop.row(valid, 1).performClick();
        Shop.row(valid, 0).performClick();
        // Saving finishes the coupon screen and starts the order screen with an Intent that
        // carries the coupon's facevalue and coupondictid, which are read back below.
        c.findViewById(R.id.submit_order_save_btn).performClick();
        assertTrue(c.isFinishing());
        Intent back = shadowOf(c).getNextStartedActivity();
        assertEquals(5.0, back.getDoubleExtra("facevalue", 0), 0);

        // The returned Intent launches the order screen itself, and its total drops from 60 by the
        // face value of 5, to 55.
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, back).setup().get();
        assertEquals("总计：55元", text(a, R.id.order_count_tv));
        assertEquals("新人充值券", text(a, R.id.submit_order_title_tv));
        fill(a);
        // wx_pay_rl chooses WeChat pay before submitting, in place of the Alipay path of the first
        // test.
        a.findViewById(R.id.wx_pay_rl).performClick();
        a.findViewById(R.id.btn_submit_order).performClick();
        Idle.until(() -> Shop.orders(guid).get("result").getAsInt() == 1);
        assertEquals(55, Shop.orders(guid).getAsJsonArray("datalist").get(0).getAsJsonObject().get("amount").getAsInt());
        // The coupon sent as coupondictid is matched by its couponuserassid. The order has locked
        // it, so it is no longer usable and its status reads "已锁定".
        for (int i = 0; i < coupons(guid).size(); i++) {
            JsonObject coupon = coupons(guid).get(i).getAsJsonObject();
            if (coupon.get("couponuserassid").getAsInt() == back.getIntExtra("coupondictid", 0)) {
                assertFalse(coupon.get("iscanuse").getAsBoolean());
                assertEquals("已锁定", coupon.get("status").getAsString());
            }
        }
    }

    @Test
    public void couponsOverTheOrderAreRefused() throws Exception {
        String guid = StubLogin.login("13900100003");
        // the app refuses a coupon that is not below the order's total
        SubmitOrderCouponActivity c = Robolectric.buildActivity(SubmitOrderCouponActivity.class, order(SubmitOrderCouponActivity.class, 5)).setup().get();
        RecyclerView valid = c.findViewById(R.id.submitOrder_coupon_rv);
        Idle.until(() -> valid.getAdapter() != null);
        Shop.row(valid, 0).performClick();
        c.findViewById(R.id.submit_order_save_btn).performClick();
        assertEquals("优惠价格不能超过商品价格", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());

        // the server refuses one whose minimum price the order does not reach (10 off from 100, for 60)
        int weekend = coupons(guid).get(1).getAsJsonObject().get("couponuserassid").getAsInt();
        // Here the coupon reaches the order screen directly as the coupondictid extra, without
        // going through the coupon screen.
        Intent i = order(SubmitOrderActivity.class, 60).putExtra("coupondictid", weekend);
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, i).setup().get();
        fill(a);
        a.findViewById(R.id.btn_submit_order).performClick();
        // After the refusal, the server still has no order for this user, and the coupon is still
        // usable rather than locked.
        Idle.settle(1500);
        assertEquals(0, Shop.orders(guid).get("result").getAsInt());
        assertTrue(coupons(guid).get(1).getAsJsonObject().get("iscanuse").getAsBoolean());
    }

    @Test
    public void orderNeedsItsServerAndAFailedConfirmationEndsTheWait() throws Exception {
        String guid = StubLogin.login("13900100004");
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, order(SubmitOrderActivity.class, 60)).setup().get();
        // The same wait as in fill; after it, only the account type is chosen.
        Idle.until(() -> a.findViewById(R.id.sel_game_server_ll).getVisibility() == View.VISIBLE
                && "请填写正确的游戏账号".equals(text(a, R.id.account_format_tv)));
        // an account type but no server
        Shop.row(popupList(a.findViewById(R.id.select_account_type_tv), R.id.select_account_type_pop_rv), 0).performClick();
        ((EditText) a.findViewById(R.id.game_user_id_et)).setText("player1");
        ((EditText) a.findViewById(R.id.submit_user_psw_et)).setText("secret");
        a.findViewById(R.id.btn_submit_order).performClick();
        assertEquals("选择游戏服务器", ShadowToast.getTextOfLatestToast());

        // The missing server is caught before any order is sent: after a pause there is still no
        // order.
        Idle.settle(500);
        assertEquals(0, Shop.orders(guid).get("result").getAsInt());

        // a confirmation that gets no answer
        StubLogin.fault("/dcssm/maxweb2.0/confirmDCOrder", null);
        // The same screen is then filled in completely, which now also chooses the server, and is
        // submitted into the fault.
        fill(a);
        a.findViewById(R.id.btn_submit_order).performClick();
        // Both the failure toast and the closed progress dialog are awaited, so a confirmation
        // that never answers must still end the wait on screen.
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void couponScreenEndsItsWaitOnFailureAndGoesBackWhereItCameFrom() throws Exception {
        StubLogin.login("13900100005");
        Intent aux = new Intent(app, SubmitOrderCouponActivity.class).putExtra("auxiliary", "auxiliary")
                .putExtra("title", "30天").putExtra("price", "30").putExtra("itemId", 9001);
        // the coupon list fails to come
        StubLogin.fault("/maxweb/GetCouponList", null);
        // Only create() runs; the failed coupon request must still close the dialog.
        SubmitOrderCouponActivity c = Robolectric.buildActivity(SubmitOrderCouponActivity.class, aux).create().get();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Intents started during creation are cleared, so the null check below concerns only the
        // back button, which finishes the screen without opening another.
        shadowOf(c).clearNextStartedActivities();
        c.findViewById(R.id.prop_coupon_back_ll).performClick();
        assertTrue(c.isFinishing());
        assertNull(shadowOf(c).getNextStartedActivity());

        // the order page without its list of items
        Intent i = order(SubmitOrderActivity.class, 60);
        // Without the item list, the total still comes from totalPrice: 60.
        i.removeExtra("data");
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, i).setup().get();
        assertEquals("总计：60元", text(a, R.id.order_count_tv));
    }

    /**
     * One holder is bound to row 0, then row 1, then row 0 again, as recycling does. Every bind
     * must therefore set the used marker both ways, not only show it.
     */
    @Test
    public void recycledCouponRowsShowTheirOwnCoupon() {
        List<CouponBean.DatalistBean> list = new ArrayList<>();
        for (String title : new String[]{"新人充值券", "周末满减券"}) {
            CouponBean.DatalistBean coupon = new CouponBean.DatalistBean();
            coupon.setCoupontitle(title);
            // Only the first coupon is usable, since the list is empty just when that coupon is
            // made.
            coupon.setIscanuse(list.isEmpty());
            list.add(coupon);
        }
        RecyclerView.Adapter adapter = new SubmitOrderCouponAdapter(app, list);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView title = row.itemView.findViewById(R.id.submit_coupon_title_tv);
        View used = row.itemView.findViewById(R.id.submit_coupon_used_tv);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("周末满减券", title.getText().toString());
        assertEquals(View.VISIBLE, used.getVisibility());
        adapter.onBindViewHolder(row, 0);
        assertEquals("新人充值券", title.getText().toString());
        assertEquals(View.GONE, used.getVisibility());
    }
}
