/*
 * Drives the my-orders screen through the test server. Orders are created with the Orders helpers
 * for a user logged in by StubLogin. Each test builds the activity and waits with Idle.until for a
 * list to reach an expected count, then pulls, taps rows and checks the intents they start. The
 * counts show a page size of ten for prop orders and five for game-account orders: a pull-up loads
 * the next page and a pull-down reloads page one. Failures are injected per server path with
 * StubLogin.fault. Each test logs in with its own number, so each starts from its own set of
 * orders.
 */
package com.lorlavia.maxwjzs.orders;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.GameAccountOrderDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.MyOrderActivity;
import com.lorlavia.maxwjzs.view.activiy.MyOrderDetailActivity;
import com.lorlavia.maxwjzs.view.fragment.GameAccountOrderFragment;
import com.lorlavia.maxwjzs.view.fragment.RechargeOfPropsOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the prop orders and the game-account orders of the user, paged, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    /**
     * Answers the adapter's item count, or -1 while the list has no adapter yet, so a wait can
     * tell a list that is not bound from one that is empty.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Scrolls the list to its top (down) or end and pulls there, once the last pull is over. */
    private static void pullAt(RecyclerView rv, View layout, boolean down) throws Exception {
        // A pull-down scrolls to position 0 and a pull-up scrolls to the last item, so the drag
        // starts at the edge the refresh layout pulls from.
        rv.scrollToPosition(down ? 0 : rv.getAdapter().getItemCount() - 1);
        // A translationY of zero means the bounce of the earlier pull has settled; waiting for it
        // keeps two pulls from overlapping.
        Idle.until(() -> !rv.canScrollVertically(down ? -1 : 1) && rv.getTranslationY() == 0);
        Orders.pull(layout, down);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBothKindsPagedAndOpensTheirDetails() throws Exception {
        String guid = StubLogin.login("13700180001");
        // Eleven orders is one more than a first page of ten, so the later pull-up must fetch a
        // second page holding exactly one.
        for (int i = 0; i < 11; i++) Orders.propOrder(guid);
        String sub = Orders.accountOrder(guid, 5003);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView props = a.findViewById(R.id.myOrder_rv);
        // The first page holds ten of the eleven orders.
        Idle.until(() -> count(props) == 10);
        View first = Orders.row(props, 0);
        assertEquals("Arena of Valor", text(first, R.id.myOrder_title_tv));
        assertEquals("待支付", text(first, R.id.myOrder_orderStatusText_tv));

        // Row 9 is the last row of page one; the list must not be able to scroll further down
        // before the pull-up.
        props.scrollToPosition(9);
        Idle.until(() -> !props.canScrollVertically(1));
        Orders.pull(a.findViewById(R.id.my_order_refreshLayout), false);
        Idle.until(() -> count(props) == 11 && props.getTranslationY() == 0);

        // This twelfth order is made after the list has loaded, so only a refresh can show it; row
        // 0 being this order assumes the list is newest first.
        String newest = Orders.propOrder(guid);
        props.scrollToPosition(0);
        Idle.until(() -> !props.canScrollVertically(-1));
        Orders.pull(a.findViewById(R.id.my_order_refreshLayout), true);
        Idle.until(() -> count(props) == 10);
        Orders.row(props, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the order number the server answered for this order and game
        // 101, the game Orders.propOrder always orders.
        assertEquals(newest, detail.getStringExtra("orderNo"));
        assertEquals(101, detail.getIntExtra("gameID", 0));
        // after the refresh, more starts again at page two
        props.scrollToPosition(9);
        Idle.until(() -> !props.canScrollVertically(1) && props.getTranslationY() == 0);
        Orders.pull(a.findViewById(R.id.my_order_refreshLayout), false);
        // Twelve is ten on page one plus two on page two. If the page counter had gone on to page
        // three after the refresh, twelve orders at ten a page would give nothing more and the
        // count would stay at 10.
        Idle.until(() -> count(props) == 12 && props.getTranslationY() == 0);

        // Switches to the game-account tab. The wait first checks that the list view exists, since
        // findViewById answers null until that tab's fragment is shown.
        a.findViewById(R.id.initial_number_rl).performClick();
        Idle.until(() -> a.findViewById(R.id.game_account_order_rv) != null && count((RecyclerView) a.findViewById(R.id.game_account_order_rv)) == 1);
        RecyclerView accountList = a.findViewById(R.id.game_account_order_rv);
        // The selected tab's label takes this color.
        assertEquals(Color.parseColor("#FFFFD910"), ((TextView) a.findViewById(R.id.initial_number_tv)).getCurrentTextColor());
        View row = Orders.row(accountList, 0);
        assertEquals("射手刺客号", text(row, R.id.adapter_game_account_order_title));
        assertEquals("订单金额：128元", text(row, R.id.adapter_game_account_order_price_tv));
        row.performClick();
        Intent accountDetail = shadowOf(a).getNextStartedActivity();
        assertEquals(GameAccountOrderDetailActivity.class.getName(), accountDetail.getComponent().getClassName());
        // The account detail gets the sub-order number from Orders.accountOrder and the price as
        // the string "128", not as a number.
        assertEquals(sub, accountDetail.getStringExtra("subOrderNo"));
        assertEquals("128", accountDetail.getStringExtra("orderPrice"));
    }

    @Test
    public void aUserWithoutOrdersIsToldSo() throws Exception {
        String guid = StubLogin.login("13700180002");
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // With no orders, no_order_tv becomes visible after the first load.
        Idle.until(() -> a.findViewById(R.id.no_order_tv).getVisibility() == View.VISIBLE);
        // orders made later show on a refresh
        Orders.propOrder(guid);
        RecyclerView props = a.findViewById(R.id.myOrder_rv);
        // There is no scroll before this pull-down, because the list is empty and so already at
        // its top.
        Orders.pull(a.findViewById(R.id.my_order_refreshLayout), true);
        Idle.until(() -> count(props) == 1);
        // The empty notice is hidden as INVISIBLE, not GONE, once a row is shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.no_order_tv).getVisibility());
        a.findViewById(R.id.initial_number_rl).performClick();
        Idle.until(() -> a.findViewById(R.id.game_account_order_no_order_tv) != null
                && a.findViewById(R.id.game_account_order_no_order_tv).getVisibility() == View.VISIBLE);
        // The same check on the account tab, with its own refresh layout and empty notice.
        Orders.accountOrder(guid, 5002);
        RecyclerView accounts = a.findViewById(R.id.game_account_order_rv);
        Orders.pull(a.findViewById(R.id.game_account_order_refreshLayout), true);
        Idle.until(() -> count(accounts) == 1);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.game_account_order_no_order_tv).getVisibility());
    }

    @Test
    public void accountOrdersPageAgainAfterARefreshAndKeepThemWhenItFails() throws Exception {
        String guid = StubLogin.login("13700180003");
        // Six orders is one more than an account page of five.
        for (int i = 0; i < 6; i++) Orders.accountOrder(guid, 5001);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        a.findViewById(R.id.initial_number_rl).performClick();
        Idle.until(() -> a.findViewById(R.id.game_account_order_rv) != null && count((RecyclerView) a.findViewById(R.id.game_account_order_rv)) == 5);
        RecyclerView accounts = a.findViewById(R.id.game_account_order_rv);
        View layout = a.findViewById(R.id.game_account_order_refreshLayout);
        pullAt(accounts, layout, false);
        Idle.until(() -> count(accounts) == 6);
        // The pull-down drops the list back to the first five rows, and the next pull-up reaching
        // 6 again shows that paging restarts from page two.
        pullAt(accounts, layout, true);
        Idle.until(() -> count(accounts) == 5);
        pullAt(accounts, layout, false);
        Idle.until(() -> count(accounts) == 6);
        // a refresh that fails keeps the list
        StubLogin.fault("/dcssm/initialAccount/app_Select_MyOrders_By_UserInfoID", "{\"result\":0}");
        pullAt(accounts, layout, true);
        // The expected outcome is no change, so the test waits a fixed time instead of polling for
        // a count.
        Idle.settle(500);
        assertEquals(6, count(accounts));
    }

    @Test
    public void aListMadeAgainShowsItsOrdersOnce() throws Exception {
        String guid = StubLogin.login("13700180005");
        Orders.propOrder(guid);
        Orders.accountOrder(guid, 5001);
        // Each fragment is hosted alone in a bare activity with one order of its kind on the
        // server.
        for (Fragment f : new Fragment[]{new RechargeOfPropsOrderFragment(), new GameAccountOrderFragment()}) {
            int list = f instanceof GameAccountOrderFragment ? R.id.game_account_order_rv : R.id.myOrder_rv;
            FragmentActivity host = Orders.host(f, null);
            Idle.until(() -> count((RecyclerView) f.getView().findViewById(list)) == 1);
            // Detaching and attaching destroys and recreates the fragment's view. The count must
            // stay 1 rather than become 2, so rows loaded again replace the old ones instead of
            // being appended.
            host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            // Waits until the recreated RecyclerView has an adapter (count no longer -1) before
            // asserting its size.
            Idle.until(() -> count((RecyclerView) f.getView().findViewById(list)) != -1);
            assertEquals(1, count((RecyclerView) f.getView().findViewById(list)));
        }
    }

    @Test
    public void aFailedFirstLoadClosesTheLoadingDialog() throws Exception {
        StubLogin.login("13700180004");
        // Both list paths are faulted before the activity starts, so the first load of each tab
        // fails.
        StubLogin.fault("/dcssm/maxweb2.0/orderList", null);
        StubLogin.fault("/dcssm/initialAccount/app_Select_MyOrders_By_UserInfoID", null);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Right after setup, the latest dialog is the prop list's loading dialog.
        Dialog props = ShadowDialog.getLatestDialog();
        Idle.until(() -> !props.isShowing());
        a.findViewById(R.id.initial_number_rl).performClick();
        // The account tab must show a dialog of its own, a different object from the first, and
        // that one must close too.
        Idle.until(() -> ShadowDialog.getLatestDialog() != props && !ShadowDialog.getLatestDialog().isShowing());
    }
}
