/*
 * Drives MyOrderDetailActivity under Robolectric with prop orders made through Orders on the
 * StubLogin server. open() waits for the detail and the game server name. Marking the order with
 * status 12 shows the change-account row. There the tests pick a server and an account type from
 * popups, save, and read the stored order back through info(). Validation order, injected faults
 * and a direct post to the change endpoint cover the refused paths.
 */
package com.lorlavia.maxwjzs.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;
import com.lorlavia.maxwjzs.view.activiy.MyOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A prop order's detail: the order from the server, and its game account given again while staff mark it wrong (12). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailTest {

    /**
     * Passes the order number and gameID 101. It waits for the main panel, the server-name row and
     * the text "S1 Alpha" together, so a test starts only after the server name has been filled
     * in.
     */
    private static MyOrderDetailActivity open(String orderNo) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        i.putExtra("orderNo", orderNo);
        i.putExtra("gameID", 101);
        MyOrderDetailActivity a = Robolectric.buildActivity(MyOrderDetailActivity.class, i).setup().get();
        Idle.until(() -> a.findViewById(R.id.my_order_detail_all_rl).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.order_detail_sel_servername_ll).getVisibility() == View.VISIBLE
                && "S1 Alpha".equals(text(a, R.id.order_detail_game_server)));
        return a;
    }

    private static String text(MyOrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The order number goes in the query string and the guid in the body. Only the reply's
     * datalist object is returned.
     */
    private static JsonObject info(String guid, String orderNo) throws Exception {
        return Orders.post("/dcssm/maxweb2.0/getDCOrderDetail?orderno=" + orderNo, "userguidv2=" + guid).getAsJsonObject("datalist");
    }

    private static void save(MyOrderDetailActivity a, String id, String pwd) {
        ((EditText) a.findViewById(R.id.order_detail_game_user_id_et)).setText(id);
        ((EditText) a.findViewById(R.id.order_detail_submit_user_psw_et)).setText(pwd);
        a.findViewById(R.id.order_detail_save_account_btn).performClick();
    }

    @Test
    public void showsTheOrderAndSavesTheGameAccountGivenAgain() throws Exception {
        String guid = StubLogin.login("13700180011");
        String orderNo = Orders.propOrder(guid);
        Orders.status(orderNo, 12);
        MyOrderDetailActivity a = open(orderNo);
        assertEquals(orderNo, text(a, R.id.orderno));
        assertEquals("Arena of Valor", text(a, R.id.order_detail_gamename));
        assertEquals("first", text(a, R.id.order_detail_gameuser));
        assertEquals("Google", text(a, R.id.order_detail_account_type));
        // The order date must begin with today's date written with an unpadded month and day,
        // followed by a space.
        assertTrue(text(a, R.id.order_detail_date).startsWith(new SimpleDateFormat("yyyy-M-d ").format(new Date())));
        View line = Orders.row((RecyclerView) a.findViewById(R.id.mysuborder_rv), 0);
        assertEquals("账号有误", ((TextView) line.findViewById(R.id.order_detail_orderstatustext_tv)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.change_account_ll).getVisibility());

        // Each popupList call opens the popup from its text view and returns its list. Row 1 picks
        // the second entry, which the checks below expect to be S2 Beta and Facebook.
        Orders.row(Orders.popupList(a.findViewById(R.id.order_detail_select_game_server_tv), R.id.select_game_server_pop_rv), 1).performClick();
        Orders.row(Orders.popupList(a.findViewById(R.id.order_detail_select_account_type_tv), R.id.select_account_type_pop_rv), 1).performClick();
        ((EditText) a.findViewById(R.id.my_order_detail_buyers_message_et)).setText("please hurry");
        save(a, "second", "pw2");
        Idle.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen refreshes after the save, so the new game user and server name are polled
        // for.
        Idle.until(() -> "second".equals(text(a, R.id.order_detail_gameuser)) && "S2 Beta".equals(text(a, R.id.order_detail_game_server)));
        assertEquals(View.GONE, a.findViewById(R.id.change_account_ll).getVisibility());
        JsonObject saved = info(guid, orderNo);
        assertEquals("Facebook", saved.getAsJsonObject("orderinfo").get("accountTypeName").getAsString());
        assertEquals("please hurry", saved.getAsJsonObject("orderinfo").get("buyerMessage").getAsString());
        // After the save the first sub-order's status is 1.
        assertEquals(1, saved.getAsJsonArray("orderdetaillist").get(0).getAsJsonObject().get("suborderstatus").getAsInt());

        a.findViewById(R.id.my_order_detail_kefu_ll).performClick();
        Intent kefu = shadowOf(a).getNextStartedActivity();
        assertEquals(KeFuActivity.class.getName(), kefu.getComponent().getClassName());
    }

    @Test
    public void refusesAMissingAccountPasswordServerOrAccountType() throws Exception {
        String guid = StubLogin.login("13700180012");
        String orderNo = Orders.propOrder(guid);
        Orders.status(orderNo, 12);
        MyOrderDetailActivity a = open(orderNo);
        // The checks run in order: account, password, game server, then account type. Each click
        // shows only the first missing one.
        save(a, "", "");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        save(a, "second", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        save(a, "second", "pw2");
        assertEquals("选择游戏服务器", ShadowToast.getTextOfLatestToast());
        Orders.row(Orders.popupList(a.findViewById(R.id.order_detail_select_game_server_tv), R.id.select_game_server_pop_rv), 1).performClick();
        save(a, "second", "pw2");
        assertEquals("选择账号类型", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to land before confirming that the stored account is still
        // "first".
        Idle.settle(300);
        assertEquals("first", info(guid, orderNo).getAsJsonObject("orderinfo").get("usergameid").getAsString());
    }

    @Test
    public void aChosenAccountTypeStillNeedsAServerAndAFailedSaveSaysSo() throws Exception {
        String guid = StubLogin.login("13700180014");
        String orderNo = Orders.propOrder(guid);
        Orders.status(orderNo, 12);
        MyOrderDetailActivity a = open(orderNo);
        // Picking only an account type still gets the missing-server toast, so the server is
        // checked on its own.
        Orders.row(Orders.popupList(a.findViewById(R.id.order_detail_select_account_type_tv), R.id.select_account_type_pop_rv), 1).performClick();
        save(a, "second", "pw2");
        assertEquals("选择游戏服务器", ShadowToast.getTextOfLatestToast());
        Orders.row(Orders.popupList(a.findViewById(R.id.order_detail_select_game_server_tv), R.id.select_game_server_pop_rv), 1).performClick();
        // With the change endpoint faulted, the failure toast must appear, the dialog must close,
        // and the stored account must stay unchanged.
        StubLogin.fault("/dcssm/maxweb2.0/changeOrderGameAccount", null);
        save(a, "second", "pw2");
        Idle.until(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("first", info(guid, orderNo).getAsJsonObject("orderinfo").get("usergameid").getAsString());
    }

    @Test
    public void aReplyWithoutTheOrderEndsTheLoading() throws Exception {
        StubLogin.login("13700180015");
        // The detail reply carries result 0, and the test ends once the loading dialog has closed.
        StubLogin.fault("/dcssm/maxweb2.0/getDCOrderDetail", "{\"result\":0,\"message\":\"订单不存在\"}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("orderNo", "1").putExtra("gameID", 101);
        Robolectric.buildActivity(MyOrderDetailActivity.class, i).setup();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOrderNotMarkedWrongKeepsItsAccount() throws Exception {
        String guid = StubLogin.login("13700180013");
        String orderNo = Orders.propOrder(guid);
        MyOrderDetailActivity a = open(orderNo);
        // Without status 12 the change row stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.change_account_ll).getVisibility());
        String sub = info(guid, orderNo).getAsJsonArray("orderdetaillist").get(0).getAsJsonObject().get("suborderno").getAsString();
        // Posts a change straight to the endpoint for the first sub-order. The reply carries
        // result 1, while the stored usergameid remains "first".
        JsonObject refused = Orders.post("/dcssm/maxweb2.0/changeOrderGameAccount", "userguidv2=" + guid + "&suborderno=" + sub
                + "&gameuserid=x&gameuserpwd=y&servername=1011&accountType=1011");
        assertEquals(1, refused.get("result").getAsInt());
        assertEquals("first", info(guid, orderNo).getAsJsonObject("orderinfo").get("usergameid").getAsString());
    }
}
