/*
 * Drives GameAccountOrderDetailActivity under Robolectric with orders made through the Orders
 * helpers on the StubLogin server. open() builds the intent the same way the order list does, so
 * the price, title and account come from the extras while the trade status comes from the server.
 * Setting status 12 beforehand shows the change-account row. The tests then check the validation
 * toasts, the saved account and trade status, and that failed requests close the loading dialog.
 * Direct posts show that the server refuses a change while the status is not 12.
 */
package com.lorlavia.maxwjzs.orders;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.GameAccountOrderDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A game-account order's detail: the bought account from the server; its account name and password given again at trade status 12. */
@RunWith(RobolectricTestRunner.class)
public class GameAccountOrderDetailTest {

    /** Opens the detail with the extras that the account order list hands on. */
    private static GameAccountOrderDetailActivity open(JsonObject order) throws Exception {
        // Copies the order's JSON fields into the extras under the names the activity reads, for
        // example Amount into orderPrice. It then waits until the main panel is visible.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameAccountOrderDetailActivity.class);
        i.putExtra("orderNo", order.get("OrderNo").getAsString());
        i.putExtra("subOrderNo", order.get("SubOrderNo").getAsString());
        i.putExtra("orderDate", order.get("Inputdate").getAsString());
        i.putExtra("orderPrice", order.get("Amount").getAsString());
        i.putExtra("orderGameAccount", order.get("UserAccountName").getAsString());
        i.putExtra("orderGamePsw", order.get("UserAccountPwd").getAsString());
        i.putExtra("orderTitle", order.get("AccountName").getAsString());
        GameAccountOrderDetailActivity a = Robolectric.buildActivity(GameAccountOrderDetailActivity.class, i).setup().get();
        Idle.until(() -> a.findViewById(R.id.game_account_order_detail_all_rl).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Fills in both fields and clicks save, leaving the checks and toasts to the caller.
     */
    private static void save(GameAccountOrderDetailActivity a, String name, String pwd) {
        ((EditText) a.findViewById(R.id.game_account_order_detail_game_user_id_et)).setText(name);
        ((EditText) a.findViewById(R.id.game_account_order_detail_submit_user_psw_et)).setText(pwd);
        a.findViewById(R.id.game_account_order_detail_save_account_btn).performClick();
    }

    @Test
    public void givesTheAccountAgainWhileItsTradeStatusIs12() throws Exception {
        String guid = StubLogin.login("13700180021");
        String sub = Orders.accountOrder(guid, 5001);
        // The status must be set before open(), because the detail reads it once when it loads.
        Orders.status(Orders.accountOrderOf(guid, sub).get("OrderNo").getAsString(), 12);
        GameAccountOrderDetailActivity a = open(Orders.accountOrderOf(guid, sub));
        assertEquals("初始号·剑士法师双开", ((TextView) a.findViewById(R.id.game_account_order_detail_title_tv)).getText().toString());
        assertEquals("账号有误", ((TextView) a.findViewById(R.id.game_account_order_detail_orderstatustext_tv)).getText().toString());
        assertEquals("68元", ((TextView) a.findViewById(R.id.game_account_order_detail_price)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.game_account_order_change_account_ll).getVisibility());

        // Validation runs in order: the account name first, then the password. Only when both are
        // filled does a request go out.
        save(a, "", "");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        save(a, "second", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        save(a, "second", "pw2");
        Idle.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save hides the change row, stores the new name and password, and moves
        // TradeStatus to "1".
        assertEquals(View.GONE, a.findViewById(R.id.game_account_order_change_account_ll).getVisibility());
        JsonObject saved = Orders.accountOrderOf(guid, sub);
        assertEquals("second", saved.get("UserAccountName").getAsString());
        assertEquals("pw2", saved.get("UserAccountPwd").getAsString());
        assertEquals("1", saved.get("TradeStatus").getAsString());

        a.findViewById(R.id.game_account_order_detail_kefu_ll).performClick();
        assertEquals(KeFuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyWithoutTheOrderOrAFailedSaveEndsTheLoading() throws Exception {
        String guid = StubLogin.login("13700180023");
        JsonObject order = Orders.accountOrderOf(guid, Orders.accountOrder(guid, 5001));
        // The detail request answers with an empty data list. The price still shows because it
        // comes from the extras, and the dialog must have closed.
        StubLogin.fault("/dcssm/initialAccount/app_Select_MyOrderDetail_By_SubOrderNo", "{\"result\":0,\"data\":[]}");
        GameAccountOrderDetailActivity a = open(order);
        assertEquals("68元", ((TextView) a.findViewById(R.id.game_account_order_detail_price)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StubLogin.fault("/dcssm/initialAccount/app_Update_AccountName_Pwd_By_SubOrderNo", null);
        save(a, "second", "pw2");
        // Both conditions are polled together, because the failure toast and the dialog closing
        // come from the same failed reply.
        Idle.until(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherwiseTheAccountStays() throws Exception {
        String guid = StubLogin.login("13700180022");
        String sub = Orders.accountOrder(guid, 5001);
        JsonObject order = Orders.accountOrderOf(guid, sub);
        GameAccountOrderDetailActivity a = open(order);
        // Without status 12 the order shows the unpaid status text and no change row.
        assertEquals("待支付", ((TextView) a.findViewById(R.id.game_account_order_detail_orderstatustext_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.game_account_order_change_account_ll).getVisibility());
        // Posts straight to the update endpoint, bypassing the hidden row. The server answers
        // result 0 and keeps the account name "first".
        JsonObject refused = Orders.post("/dcssm/initialAccount/app_Update_AccountName_Pwd_By_SubOrderNo", "userguidv2=" + guid
                + "&OrderNo=" + order.get("OrderNo").getAsString() + "&SubOrderNo=" + sub + "&UserAccountName=x&UserAccountPwd=y");
        assertEquals(0, refused.get("result").getAsInt());
        assertEquals("first", Orders.accountOrderOf(guid, sub).get("UserAccountName").getAsString());
    }
}
