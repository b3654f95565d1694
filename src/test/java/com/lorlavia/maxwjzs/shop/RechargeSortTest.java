/*
 * Covers the game picker for recharging under Robolectric against the stub server. A test logs a
 * user in through StubLogin and may place orders with buy so the last-recharged section has
 * content. It then builds RechargeSortActivity and waits for the letter list, hot list and last
 * list adapters. A game is picked by name through position and tapGame. That leads either to a
 * popup of account types, whose start button opens the cart, or to a toast for a paused game.
 */
package com.lorlavia.maxwjzs.shop;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.bean.GameRechargeSortBean;
import com.lorlavia.maxwjzs.view.activiy.AddShoppingCartActivity;
import com.lorlavia.maxwjzs.view.activiy.RechargeSortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge by game: the games by letter, hot games, the user's last recharged games, and picking one. */
@RunWith(RobolectricTestRunner.class)
public class RechargeSortTest {

    /**
     * Places a one-item order on the server for the given user, with every field derived from the
     * game number: game 104 orders item 10401 with count 1, on server 1041 with account type 1041.
     */
    static void buy(String guid, int game) throws Exception {
        StubLogin.post("/dcssm/maxweb2.0/confirmDCOrder", "userguidv2=" + guid + "&gameid=" + game + "&items=" + game + "01_1"
                + "&usergameid=p&usergamepwd=q&gameserver=" + game + "1&accountType=" + game + "1&paychannel=alipay");
    }

    /**
     * Finds a game's position in the letter list by exact name and fails the test with that name
     * when no row matches.
     */
    private static int position(ListAdapter games, String name) {
        for (int i = 0; i < games.getCount(); i++) {
            if (((GameRechargeSortBean.DataBean) games.getItem(i)).getGameName().equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    private static void tapGame(RechargeSortActivity a, ListView list, String name) {
        int p = position(list.getAdapter(), name);
        // Clicks sort_game_ll on a view freshly built by the adapter, relying on getView to bind
        // the click listener.
        list.getAdapter().getView(p, null, list).findViewById(R.id.sort_game_ll).performClick();
    }

    @Test
    public void gamesByLetterHotAndLastRechargedLeadToTheCart() throws Exception {
        String guid = StubLogin.login("13900200001");
        buy(guid, 104);
        // 104 is bought before 102, and the last list shows the newer one first: Blade Chronicle,
        // then Dragon Raja, which is game 104 per the next test.
        buy(guid, 102);
        RechargeSortActivity a = Robolectric.buildActivity(RechargeSortActivity.class).setup().get();
        ListView list = a.findViewById(R.id.recharge_sort_country_list);
        RecyclerView hot = a.findViewById(R.id.hot_game_rv);
        RecyclerView last = a.findViewById(R.id.last_recharge_game_rv);
        Idle.until(() -> list.getAdapter() != null && hot.getAdapter() != null && last.getAdapter() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.coordinatorLayout).getVisibility());
        // Eight games by letter; the first row carries the "A" catalog header along with Arena of
        // Valor.
        assertEquals(8, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("A", ((TextView) first.findViewById(R.id.sort_catalog_tv)).getText().toString());
        assertEquals("Arena of Valor", ((TextView) first.findViewById(R.id.sort_game_name_tv)).getText().toString());
        assertEquals(4, hot.getAdapter().getItemCount());
        assertEquals("Blade Chronicle", ((TextView) Shop.row(last, 0).findViewById(R.id.recharge_game_name_tv)).getText().toString());
        assertEquals("Dragon Raja", ((TextView) Shop.row(last, 1).findViewById(R.id.recharge_game_name_tv)).getText().toString());
        shadowOf(a).clearNextStartedActivities();

        tapGame(a, list, "Lineage Star");
        // A one-element array lets the lambda keep the popup it found, since a lambda may only
        // capture an effectively final local.
        PopupWindow[] pop = new PopupWindow[1];
        Idle.until(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && pop[0].isShowing());
        View content = pop[0].getContentView();
        assertEquals("Lineage Star", ((TextView) content.findViewById(R.id.pop_game_name_tv)).getText().toString());
        RecyclerView types = content.findViewById(R.id.pop_supported_account_types_rv);
        assertEquals(3, types.getAdapter().getItemCount());
        // the three types show side by side, each as wide as its name
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, types.getChildCount());
        content.findViewById(R.id.start_recharge_tv).performClick();
        Intent cart = shadowOf(a).getNextStartedActivity();
        assertEquals(AddShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        // Lineage Star is game 106; the cart receives its id as an int and its name as a String.
        assertEquals(106, cart.getIntExtra("gameID", 0));
        assertEquals("Lineage Star", cart.getStringExtra("gameName"));
    }

    @Test
    public void oneLastRechargedGameShowsInItsSection() throws Exception {
        // A single purchase, of game 104, so the last list must hold exactly one child.
        buy(StubLogin.login("13900200003"), 104);
        RechargeSortActivity a = Robolectric.buildActivity(RechargeSortActivity.class).setup().get();
        RecyclerView last = a.findViewById(R.id.last_recharge_game_rv);
        Idle.until(() -> last.getAdapter() != null && last.getChildCount() == 1);
        assertEquals("Dragon Raja", ((TextView) Shop.row(last, 0).findViewById(R.id.recharge_game_name_tv)).getText().toString());
    }

    @Test
    public void pausedGameShowsItsMessageAndNoOneHasNoLastRecharge() throws Exception {
        // This user has bought nothing, so the wait includes the last-recharged section being
        // GONE.
        StubLogin.login("13900200002");
        RechargeSortActivity a = Robolectric.buildActivity(RechargeSortActivity.class).setup().get();
        ListView list = a.findViewById(R.id.recharge_sort_country_list);
        Idle.until(() -> list.getAdapter() != null
                && a.findViewById(R.id.last_recharge_game_list_ll).getVisibility() == View.GONE);
        shadowOf(a).clearNextStartedActivities();
        tapGame(a, list, "Sky Racers");
        assertEquals("Sky Racers 暂停充值，请稍后再来", ShadowToast.getTextOfLatestToast());
        // Half a second gives any popup or launch time to appear before asserting that neither
        // did.
        Idle.settle(500);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop == null || !pop.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void gameListThatGetsNoAnswerEndsTheWait() throws Exception {
        StubLogin.login("13900200004");
        // With no answer for the letter list, the only requirement is that the loading dialog
        // closes.
        StubLogin.fault("/dcssm/maxweb2.0/select_Games_GroupBy_FirstLetterNoOrder", null);
        Robolectric.buildActivity(RechargeSortActivity.class).setup();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
