/*
 * Drives the two item-picking screens for game 101 under Robolectric against the stub server. One
 * is the category cart, where rows are counted with + and - or through an item popup; the other is
 * the categories page, where rows are checked. Each test waits for the screen's adapters to fill,
 * acts on rows through Shop.row or the local tap helper, and reads the counters and totals from
 * TextViews. It then checks the Intent handed to SubmitOrderActivity. The asserted totals fix the
 * prices used throughout: item 10101 costs 6, 10102 costs 30 and 10104 costs 12.
 */
package com.lorlavia.maxwjzs.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.bean.PropCategoriesListBean;
import com.lorlavia.maxwjzs.bean.RechargeSecondListBean;
import com.lorlavia.maxwjzs.view.activiy.AddShoppingCartActivity;
import com.lorlavia.maxwjzs.view.activiy.CategoriesActivity;
import com.lorlavia.maxwjzs.view.activiy.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Picking items: the cart by category (AddShoppingCartActivity) and the categories page (CategoriesActivity). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Reads the text of a TextView on any activity; a ClassCastException follows if the id names
     * some other view type.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the cart for game 101 and returns it only once both the left category list and the
     * sticky item list have adapters, so callers can touch rows at once.
     */
    private static AddShoppingCartActivity cart() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddShoppingCartActivity.class);
        // gameID goes in as an int, yet the order Intent later carries it as the String "101".
        i.putExtra("gameID", 101);
        i.putExtra("gameName", "Arena of Valor");
        AddShoppingCartActivity a = Robolectric.buildActivity(AddShoppingCartActivity.class, i).setup().get();
        RecyclerView left = a.findViewById(R.id.add_shopping_cart_left);
        StickyListHeadersListView list = a.findViewById(R.id.add_shopping_cart_list);
        Idle.until(() -> left.getAdapter() != null && list.getAdapter() != null);
        // Drops launches made during setup, so getNextStartedActivity later sees only what the
        // test itself triggers.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /** Taps + or - of an item's row. */
    private static void tap(AddShoppingCartActivity a, int position, int button) {
        StickyListHeadersListView list = a.findViewById(R.id.add_shopping_cart_list);
        ListView wrapped = list.getWrappedList();
        // A fresh row view is built from the adapter rather than taken from the screen, so the
        // click reaches whatever listener getView binds for that position.
        View row = list.getAdapter().getView(position, null, wrapped);
        row.findViewById(button).performClick();
        // Running the main looper lets the number and total TextViews update before the caller
        // asserts on them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void cartCountsWithinBoundsAndBuysThePickedItems() throws Exception {
        AddShoppingCartActivity a = cart();
        assertEquals("Arena of Valor", text(a, R.id.add_shopping_game_name_tv));
        // Two categories and five items; the positions 0, 1 and 3 used below rely on this layout.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.add_shopping_cart_left)).getAdapter().getItemCount());
        StickyListHeadersListView list = a.findViewById(R.id.add_shopping_cart_list);
        assertEquals(5, list.getAdapter().getCount());

        // With nothing picked, the next button only toasts and starts no activity.
        a.findViewById(R.id.add_shopping_cart_next_btn).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        tap(a, 0, R.id.add_shopping_cart_list_add);
        tap(a, 0, R.id.add_shopping_cart_list_add);
        // Two taps on item 0 at 6 each give 12; the three minus taps that follow stop the count at
        // 0 instead of going negative, so the total drops back to 0.
        assertEquals("总计：12元", text(a, R.id.add_shopping_cart_count_tv));
        tap(a, 0, R.id.add_shopping_cart_list_minus);
        tap(a, 0, R.id.add_shopping_cart_list_minus);
        tap(a, 0, R.id.add_shopping_cart_list_minus);
        assertEquals("0", text(a, R.id.add_shopping_cart_number_tv));
        assertEquals("总计：0元", text(a, R.id.add_shopping_cart_count_tv));

        // the gift pack may be bought 5 times
        for (int n = 0; n < 6; n++) {
            // Six taps on the gift pack at position 3: the sixth is refused with the limit toast,
            // leaving a count of 5 and 5 × 12 = 60.
            tap(a, 3, R.id.add_shopping_cart_list_add);
        }
        assertEquals("超过了限购次数", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(a, R.id.add_shopping_cart_number_tv));
        assertEquals("总计：60元", text(a, R.id.add_shopping_cart_count_tv));

        // the item's popup shows it and adds one
        list.getWrappedList().performItemClick(null, 1, 1);
        // Clicking position 1 in the wrapped list opens an AlertDialog for that item; its add
        // action raises the total by 30, from 60 to 90.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("钻石 300", ((TextView) dialog.findViewById(R.id.add_shopping_cart_pop_title)).getText().toString());
        assertEquals("限购99次", ((TextView) dialog.findViewById(R.id.add_shopping_cart_pop_limit_purchase)).getText().toString());
        dialog.findViewById(R.id.add_shopping_cart_pop_tv).performClick();
        assertEquals("总计：90元", text(a, R.id.add_shopping_cart_count_tv));

        a.findViewById(R.id.add_shopping_cart_next_btn).performClick();
        // The order holds only items with a count above zero: 10102 once and 10104 five times, 30
        // + 60 = 90. Item 0 was brought back to 0, so it is left out.
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(90, order.getIntExtra("totalPrice", 0));
        assertEquals("101", order.getStringExtra("gameID"));
        List<PropCategoriesListBean.DataBean> picked = (List<PropCategoriesListBean.DataBean>) order.getSerializableExtra("data");
        assertEquals(2, picked.size());
        assertEquals(10102, picked.get(0).getGameItem_ID());
        assertEquals(1, picked.get(0).getCount());
        assertEquals(10104, picked.get(1).getGameItem_ID());
        assertEquals(5, picked.get(1).getCount());
    }

    @Test
    public void categoriesShowEachGamesItemsAndOrderThePickedOnes() throws Exception {
        // Built with no extras; the order below shows the page starts on game 101.
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        RecyclerView games = a.findViewById(R.id.left_game_rv);
        RecyclerView items = a.findViewById(R.id.right_props_rv);
        // Eight games, and five items for the first game.
        Idle.until(() -> games.getAdapter().getItemCount() == 8 && items.getAdapter().getItemCount() == 5);
        a.findViewById(R.id.categories_next_btn).performClick();
        assertEquals("请先选择需要购买的道具", ShadowToast.getTextOfLatestToast());

        // Checking rows 0 and 3 gives 6 + 12 = 18, formatted as "18.0" here, unlike the cart's
        // whole numbers.
        Shop.row(items, 0).findViewById(R.id.categories_item_ck).performClick();
        Shop.row(items, 3).findViewById(R.id.categories_item_ck).performClick();
        assertEquals("2", text(a, R.id.number_tv));
        assertEquals("总计：18.0元", text(a, R.id.count_tv));

        a.findViewById(R.id.categories_next_btn).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(18, order.getIntExtra("totalPrice", 0));
        assertEquals("101", order.getStringExtra("gameID"));
        List<RechargeSecondListBean> picked = (List<RechargeSecondListBean>) order.getSerializableExtra("data");
        // The picked list comes in row order: 10101, then 10104.
        assertEquals(10101, picked.get(0).getGameItem_ID());
        assertEquals(10104, picked.get(1).getGameItem_ID());

        // another game: its items, and the cart starts empty
        Shop.row(games, 3).performClick();
        // Switching to the game at position 3 reloads the items. The wait checks the first row's
        // description, so it cannot pass on the old game's five rows. The count then reads 0.
        Idle.until(() -> items.getAdapter().getItemCount() == 5
                && ((TextView) Shop.row(items, 0).findViewById(R.id.categories_item_desc_tv)).getText().toString().startsWith("Dragon Raja"));
        assertEquals("0", text(a, R.id.number_tv));
    }

    @Test
    public void cartItemsAnsweredBeforeTheirCategoriesGetTheCategoryPositions() throws Exception {
        // Both bodies are fetched before the faults are set, so the test holds real answers to
        // feed the screen by hand later.
        String items = StubLogin.post("/dcssm/maxweb2.0/select_GameItemList_By_GameID", "Game_ID=101");
        String categories = StubLogin.post("/dcssm/maxweb2.0/ItemClassify/selectClassify", "Game_ID=101");
        // the screen's own requests bring nothing to show: the items fail to come, which ends the wait
        StubLogin.fault("/dcssm/maxweb2.0/select_GameItemList_By_GameID", null);
        StubLogin.fault("/dcssm/maxweb2.0/ItemClassify/selectClassify", "{\"result\":0}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddShoppingCartActivity.class).putExtra("gameID", 101);
        AddShoppingCartActivity a = Robolectric.buildActivity(AddShoppingCartActivity.class, i).setup().get();
        // The loading dialog closing marks the end of the screen's own requests, after which the
        // saved answers are replayed.
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the items come before their categories, with the server's own category order numbers
        a.onSuccess(items.replace("\"classifyOrderID\":1", "\"classifyOrderID\":20").replace("\"classifyOrderID\":0", "\"classifyOrderID\":10"),
                AddShoppingCartActivity.PROP_CATEGORIES_LIST);
        // The replace calls above map 1→20 before 0→10. In the reverse order, the new ":10" would
        // match the ":1" pattern and become ":200". The categories answer arrives second, after
        // the items.
        a.onSuccess(categories, AddShoppingCartActivity.PROP_CATEGORIES);
        StickyListHeadersListView list = a.findViewById(R.id.add_shopping_cart_list);
        for (int p = 0; p < 5; p++) {
            // Rows 0–2 read classifyOrderID 0 and rows 3–4 read 1, not the server's 10 and 20,
            // even though the items were answered before their categories.
            assertEquals(p < 3 ? 0 : 1, ((PropCategoriesListBean.DataBean) list.getAdapter().getItem(p)).getClassifyOrderID());
        }
    }

    @Test
    public void categoriesCartPopupRemovalKeepsTheTotals() throws Exception {
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        RecyclerView items = a.findViewById(R.id.right_props_rv);
        // Waits for the five items of the default game.
        Idle.until(() -> items.getAdapter().getItemCount() == 5);
        Shop.row(items, 0).findViewById(R.id.categories_item_ck).performClick();
        Shop.row(items, 3).findViewById(R.id.categories_item_ck).performClick();
        // the first item is removed in the popup, which is then closed by a touch outside
        a.findViewById(R.id.count_rl).performClick();
        // The popup is the latest PopupWindow shown on the application; its first row is the first
        // checked item, 10101.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Shop.row((RecyclerView) pop.getContentView().findViewById(R.id.pop_shopItem_rv), 0).findViewById(R.id.count_delete_ll).performClick();
        // Dismissing the popup leaves only 10104, so the count is 1 and the total 12.0.
        pop.dismiss();
        assertEquals("1", text(a, R.id.number_tv));
        assertEquals("总计：12.0元", text(a, R.id.count_tv));

        // one more item, then on to the order through the popup
        Shop.row(items, 1).findViewById(R.id.categories_item_ck).performClick();
        // Row 1 adds 10102 at 30 to 10104, so the popup's next button orders 12 + 30 = 42. 10102
        // comes first in row order, although it was checked last.
        a.findViewById(R.id.count_rl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_next_btn).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(42, order.getIntExtra("totalPrice", 0));
        List<RechargeSecondListBean> picked = (List<RechargeSecondListBean>) order.getSerializableExtra("data");
        assertEquals(10102, picked.get(0).getGameItem_ID());
        assertEquals(10104, picked.get(1).getGameItem_ID());

        // another game's items that fail to come end the wait
        StubLogin.fault("/Game/GameItemList", null);
        // Switching games here goes through /Game/GameItemList, not the cart's item path. With no
        // answer, the loading dialog must still close.
        Shop.row((RecyclerView) a.findViewById(R.id.left_game_rv), 3).performClick();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
