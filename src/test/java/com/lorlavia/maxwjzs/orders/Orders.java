/*
 * Helpers shared by the order tests. They create orders by posting forms to the same server paths
 * the app uses, read orders back, host a fragment in a bare activity and simulate touch gestures.
 * post is the single way to the server: propOrder and accountOrder build their forms on it and
 * return the number the server answers, which the tests later compare with intent extras. host,
 * pull, row and popupList act on views only, and their effects show once Idle drives the main
 * looper.
 */
package com.lorlavia.maxwjzs.orders;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/** Helpers of the orders and accounts tests: orders made on the server as the shop and account screens make them, and a finger. */
public final class Orders {
    /**
     * Only static helpers, so no instances are made.
     */
    private Orders() {
    }

    /**
     * Sends the form through StubLogin.post and parses the reply as a JSON object, throwing if the
     * reply is not one. Form values are joined without URL-encoding, so callers pass values
     * without & or =.
     */
    public static JsonObject post(String path, String form) throws Exception {
        return JsonParser.parseString(StubLogin.post(path, form)).getAsJsonObject();
    }

    /** A prop order of game 101 (server S1, account type Google), unpaid; answers its order number. */
    public static String propOrder(String guid) throws Exception {
        return post("/dcssm/maxweb2.0/confirmDCOrder", "userguidv2=" + guid + "&paychannel=alipay&gameid=101&items=10101_1"
                + "&usergameid=first&usergamepwd=pw1&gameserver=1011&accountType=1011").get("orderNo").getAsString();
    }

    /** A game-account order of the account for sale with this id, unpaid; answers its sub-order number. */
    public static String accountOrder(String guid, int accountId) throws Exception {
        // Two steps. First the server is asked for a sub-order number for the account, then the
        // payment request is posted with that number, and that number is returned.
        String sub = post("/dcssm/initialAccount/app_Select_InitialAccountNum_By_InitID", "InitialAccount_ID=" + accountId)
                .get("SubOrderNo").getAsString();
        post("/dcssm/initialAccount/app_AliPay", "userguidv2=" + guid + "&InitialAccount_ID=" + accountId + "&SubOrderNo=" + sub
                + "&UserAccountName=first&UserAccountPwd=pw1&clientsource=android");
        return sub;
    }

    /** The game-account order with this sub-order number, as its owner's detail reads it. */
    public static JsonObject accountOrderOf(String guid, String subOrderNo) throws Exception {
        // Reads element 0 of the data array, so it throws if the server answers an empty array.
        return post("/dcssm/initialAccount/app_Select_MyOrderDetail_By_SubOrderNo", "userguidv2=" + guid + "&SubOrderNo=" + subOrderNo)
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** Staff set an order's status (12: its game account is wrong). */
    public static void status(String orderNo, int status) throws Exception {
        post("/admin/orders/status", "orderno=" + orderNo + "&status=" + status);
    }


    /** Shows the fragment in an activity (started by the intent, if any) whose content is the app's fragment container. */
    public static FragmentActivity host(Fragment fragment, Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container takes the id R.id.container so that add() can place the fragment in it.
        container.setId(R.id.container);
        activity.setContentView(container);
        // commitNow runs the transaction at once, so the fragment's view exists when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        return activity;
    }

    /** Drags 300dp down (pull down) or up (pull up) over the view and lets go. */
    public static void pull(View layout, boolean down) {
        float x = layout.getWidth() / 2f;
        // The drag starts 20% from the top for a pull-down and 80% for a pull-up, leaving room for
        // the move in that direction.
        float from = down ? layout.getHeight() * 0.2f : layout.getHeight() * 0.8f;
        // A distance of 300dp in pixels, negative for a pull-up. At density 2.0 a pull-down moves
        // by +600 px.
        float by = 300 * layout.getResources().getDisplayMetrics().density * (down ? 1 : -1);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves 10 ms apart reach the full distance at i = 10. For example, with height 1000
        // and density 1, a pull-down starts at 200 and moves through 230, 260 and so on up to 500,
        // and lets go there at t + 120.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + by * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from + by, 0));
    }

    /** The row at a position of a list, laying the list out first when it has no rows yet. */
    public static View row(RecyclerView rv, int position) {
        // A list that has never been laid out has no bound holders. Measuring it exactly 1080 wide
        // and at most 8000 high, then laying it out, binds the rows that fit.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        // Throws NullPointerException if the position still has no holder after layout.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the opener until its popup shows, and answers the popup's list. */
    public static RecyclerView popupList(View opener, int listId) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        RecyclerView[] rv = new RecyclerView[1];
        Idle.until(() -> {
            // Clicks on every try until the application's latest popup window is showing and
            // contains a view with listId.
            opener.performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            rv[0] = p == null || !p.isShowing() ? null : p.getContentView().findViewById(listId);
            return rv[0] != null;
        });
        return rv[0];
    }
}
