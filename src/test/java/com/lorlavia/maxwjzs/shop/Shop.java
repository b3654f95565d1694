/*
 * Static helpers for the shop tests: fetching a laid-out RecyclerView row, building order lines
 * and lists of them, and reading a user's orders back from the stub server.
 */
package com.lorlavia.maxwjzs.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.bean.PropCategoriesListBean;

import java.util.ArrayList;

/** Helpers of the shop tests. */
final class Shop {
    private Shop() {
    }

    /** The row at a position of a list, laying the list out first when it has no rows yet. */
    static View row(RecyclerView rv, int position) {
        // A missing holder means the list has not been laid out. Measuring at exactly 1080 wide
        // and at most 4000 high, then laying out once, creates the rows that fit that height. A
        // position beyond them still gives null and a NullPointerException on the return line.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** An order line as the cart hands it to SubmitOrderActivity. */
    static PropCategoriesListBean.DataBean item(int gameId, int itemId, String name, int price, int count) {
        // The count goes in through the constructor and the other fields are set afterwards.
        PropCategoriesListBean.DataBean b = new PropCategoriesListBean.DataBean(count);
        b.setGame_ID(gameId);
        b.setGameItem_ID(itemId);
        b.setItemName(name);
        b.setPrice(price);
        return b;
    }

    static ArrayList<PropCategoriesListBean.DataBean> items(PropCategoriesListBean.DataBean... beans) {
        ArrayList<PropCategoriesListBean.DataBean> list = new ArrayList<>();
        for (PropCategoriesListBean.DataBean b : beans) list.add(b);
        return list;
    }

    /** The user's prop orders on the server (orderList's first page). */
    static JsonObject orders(String guid) throws Exception {
        // Only start 1 with limit 10 is requested, so orders beyond the first ten are not
        // returned.
        return JsonParser.parseString(StubLogin.post("/dcssm/maxweb2.0/orderList", "start=1&limit=10&userguidv2=" + guid)).getAsJsonObject();
    }
}
