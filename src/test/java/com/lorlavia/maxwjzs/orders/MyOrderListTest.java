package com.lorlavia.maxwjzs.orders;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.GameAccountOrderDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.MyOrderActivity;
import com.lorlavia.maxwjzs.view.activiy.MyOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the prop orders and the game-account orders of the user, paged, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBothKindsPagedAndOpensTheirDetails() throws Exception {
        String guid = StubLogin.login("13700180001");
        for (int i = 0; i < 11; i++) Orders.propOrder(guid);
        String sub = Orders.accountOrder(guid, 5003);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView props = a.findViewById(R.id.myOrder_rv);
        Idle.until(() -> count(props) == 10);
        View first = Orders.row(props, 0);
        assertEquals("Arena of Valor", text(first, R.id.myOrder_title_tv));
        assertEquals("待支付", text(first, R.id.myOrder_orderStatusText_tv));

        props.scrollToPosition(9);
        Idle.until(() -> !props.canScrollVertically(1));
        Orders.pull(a.findViewById(R.id.my_order_refreshLayout), false);
        Idle.until(() -> count(props) == 11 && props.getTranslationY() == 0);

        String newest = Orders.propOrder(guid);
        props.scrollToPosition(0);
        Idle.until(() -> !props.canScrollVertically(-1));
        Orders.pull(a.findViewById(R.id.my_order_refreshLayout), true);
        Idle.until(() -> count(props) == 10);
        Orders.row(props, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getStringExtra("orderNo"));
        assertEquals(101, detail.getIntExtra("gameID", 0));

        a.findViewById(R.id.initial_number_rl).performClick();
        Idle.until(() -> a.findViewById(R.id.game_account_order_rv) != null && count((RecyclerView) a.findViewById(R.id.game_account_order_rv)) == 1);
        RecyclerView accountList = a.findViewById(R.id.game_account_order_rv);
        assertEquals(Color.parseColor("#FFFFD910"), ((TextView) a.findViewById(R.id.initial_number_tv)).getCurrentTextColor());
        View row = Orders.row(accountList, 0);
        assertEquals("射手刺客号", text(row, R.id.adapter_game_account_order_title));
        assertEquals("订单金额：128元", text(row, R.id.adapter_game_account_order_price_tv));
        row.performClick();
        Intent accountDetail = shadowOf(a).getNextStartedActivity();
        assertEquals(GameAccountOrderDetailActivity.class.getName(), accountDetail.getComponent().getClassName());
        assertEquals(sub, accountDetail.getStringExtra("subOrderNo"));
        assertEquals("128", accountDetail.getStringExtra("orderPrice"));
    }

    @Test
    public void aUserWithoutOrdersIsToldSo() throws Exception {
        StubLogin.login("13700180002");
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Idle.until(() -> a.findViewById(R.id.no_order_tv).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.initial_number_rl).performClick();
        Idle.until(() -> a.findViewById(R.id.game_account_order_no_order_tv) != null
                && a.findViewById(R.id.game_account_order_no_order_tv).getVisibility() == View.VISIBLE);
    }
}
