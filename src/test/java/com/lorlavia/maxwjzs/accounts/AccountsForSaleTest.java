/*
 * Tests the game-account shop against the server's fixed data. The helpers host the account list
 * for the arena game, wait for rows, page on by pulling at the list's end, open the filter popup,
 * and point the next reply of an account endpoint at a failure body or a closed connection. Every
 * wait goes through Idle.until, so a screen that never reaches the expected state fails by
 * timeout. The failure tests rely on this to prove that the loading dialog is dismissed.
 */
package com.lorlavia.maxwjzs.accounts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.bean.HeroRoleScreeningIconDetailBean;
import com.lorlavia.maxwjzs.bean.SellGameAccountListBean;
import com.lorlavia.maxwjzs.orders.Orders;
import com.lorlavia.maxwjzs.view.activiy.HeroRoleScreeningActivity;
import com.lorlavia.maxwjzs.view.activiy.InitialNumberBuyDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.fragment.GameAccountFragment;
import com.lorlavia.maxwjzs.view.fragment.SellGameAccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games with accounts for sale, a game's accounts (sorted, paged, filtered) and the hero / role picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountsForSaleTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static int count(RecyclerView rv) {
        // Answers -1 while the list or its adapter is missing, so a wait on a row count keeps
        // polling instead of throwing before the screen is built.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Collects the shown names in adapter order, which the sort and filter checks compare.
        for (int i = 0; i < count(rv); i++) out.add(((TextView) Orders.row(rv, i).findViewById(R.id.initial_number_name)).getText().toString());
        return out;
    }

    private static RecyclerView list(FragmentActivity a) {
        return a.findViewById(R.id.sell_game_account_list_rv);
    }

    private FragmentActivity sell(Intent intent) throws Exception {
        // The list fragment reads the game's package name from these preferences, so it is written
        // before hosting; that game's first page has five rows.
        app.getSharedPreferences("initialNumber", 0).edit().putString("packageName", "com.example.arena").commit();
        FragmentActivity a = Orders.host(new SellGameAccountFragment(), intent);
        Idle.until(() -> count(list(a)) == 5);
        return a;
    }

    /** Opens the filter page and waits for its types and tags. */
    private static View filter(FragmentActivity a, boolean tap) throws Exception {
        // When tap is false, the screen is expected to have opened the popup by itself.
        if (tap) a.findViewById(R.id.screening_rl).performClick();
        // A one-slot array carries the view out of the lambda, which cannot assign a local. The
        // popup is looked up anew on each pass because it appears only after the click is handled.
        View[] page = new View[1];
        Idle.until(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            page[0] = p == null ? null : p.getContentView();
            return page[0] != null && count((RecyclerView) page[0].findViewById(R.id.screening_type_rv)) == 4
                    && count((RecyclerView) page[0].findViewById(R.id.screening_tag_rv)) == 4;
        });
        return page[0];
    }

    /** The next request to the accounts path is answered with the body, or with none fails. */
    private static void fault(String path, String body) throws Exception {
        StubLogin.fault("/dcssm/initialAccount/" + path, body);
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Failure tests wait for this to turn false, which shows that the loading dialog was
        // dismissed.
        return d != null && d.isShowing();
    }

    /** Pulls up at the list's end and waits for the rows. */
    private static void more(FragmentActivity a, int rows) throws Exception {
        // Scrolling to the last row and waiting until the list cannot scroll down puts it at its
        // end, where a pull with false fetches the next page. A translationY back at 0 means the
        // pull has settled.
        list(a).scrollToPosition(count(list(a)) - 1);
        Idle.until(() -> !list(a).canScrollVertically(1));
        Orders.pull(a.findViewById(R.id.sell_initial_number_account_refreshLayout), false);
        Idle.until(() -> count(list(a)) == rows && list(a).getTranslationY() == 0);
    }

    private static void chip(View page, int listId, int position, int textId) {
        Orders.row((RecyclerView) page.findViewById(listId), position).findViewById(textId).performClick();
    }

    @Test
    public void gamesWithAccountsOpenTheirAccounts() throws Exception {
        FragmentActivity a = Orders.host(new GameAccountFragment(), null);
        RecyclerView games = a.findViewById(R.id.game_account_list_rv);
        // The server lists two games, and the first carries six prices and three account types.
        Idle.until(() -> count(games) == 2);
        View arena = Orders.row(games, 0);
        assertEquals("Arena of Valor", ((TextView) arena.findViewById(R.id.game_name_tv)).getText().toString());
        assertEquals(6, count((RecyclerView) arena.findViewById(R.id.account_price_rv)));
        assertEquals(3, count((RecyclerView) arena.findViewById(R.id.account_type_rv)));
        // Tapping a game stores its package name and swaps the shop container to that game's
        // accounts.
        arena.performClick();
        Idle.until(() -> count(list(a)) == 5);
        assertEquals("com.example.arena", app.getSharedPreferences("initialNumber", 0).getString("packageName", ""));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SellGameAccountFragment);
    }

    @Test
    public void accountsArePagedSortedAndOpenTheirDetail() throws Exception {
        FragmentActivity a = sell(null);
        View first = Orders.row(list(a), 0);
        assertEquals("（885001）", ((TextView) first.findViewById(R.id.initial_number_id_tv)).getText().toString());
        assertEquals("68", ((TextView) first.findViewById(R.id.jiage)).getText().toString());
        assertEquals(2, count((RecyclerView) first.findViewById(R.id.initial_number_type_tag_rv)));

        // The pages go five rows, then two more to make seven. The third pull returns nothing, and
        // settle confirms this by waiting a second with the count unchanged.
        list(a).scrollToPosition(4);
        Idle.until(() -> !list(a).canScrollVertically(1));
        Orders.pull(a.findViewById(R.id.sell_initial_number_account_refreshLayout), false);
        Idle.until(() -> count(list(a)) == 7 && list(a).getTranslationY() == 0);
        list(a).scrollToPosition(6);
        Idle.until(() -> !list(a).canScrollVertically(1));
        Orders.pull(a.findViewById(R.id.sell_initial_number_account_refreshLayout), false);
        Idle.settle(1000);
        assertEquals(7, count(list(a)));
        // the loading's timer (SystemClock.sleep, at once under Robolectric) tells of the empty page on the next pull
        Orders.pull(a.findViewById(R.id.sell_initial_number_account_refreshLayout), false);
        Idle.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // Each click on the price header flips the order, so the first row alternates between two
        // names. The wait also checks that the list restarts at five rows.
        a.findViewById(R.id.account_number_price_rl).performClick();
        Idle.until(() -> names(list(a)).size() == 5 && names(list(a)).get(0).equals("法师单开号"));
        a.findViewById(R.id.account_number_price_rl).performClick();
        Idle.until(() -> names(list(a)).size() == 5 && names(list(a)).get(0).equals("六英雄全开号"));

        // After the second click, the first row is account 5005 at 588 with three pictures, and
        // the list hands these to the detail as extras.
        Orders.row(list(a), 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(InitialNumberBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5005, detail.getIntExtra("initialNumberDetail_id", 0));
        assertEquals(588.0, detail.getDoubleExtra("initialNumberDetail_price", 0), 0);
        assertEquals(3, ((List<?>) detail.getSerializableExtra("initialNumberDetail_imgsDetailInfo")).size());
    }

    @Test
    public void aFailedGamesListLetsTheScreenGo() throws Exception {
        // One reply carries result 0 and the next is a closed connection. Each fresh fragment must
        // dismiss its loading dialog.
        fault("app_Select_InitialAccountGameInfo_By_Game", "{\"result\":0,\"message\":\"没有数据\"}");
        Orders.host(new GameAccountFragment(), null);
        Idle.until(() -> !loading());
        fault("app_Select_InitialAccountGameInfo_By_Game", null);
        Orders.host(new GameAccountFragment(), null);
        Idle.until(() -> !loading());
    }

    @Test
    public void theSortTurnsBackAndEachNewListPagesOnFromItsStart() throws Exception {
        FragmentActivity a = sell(null);
        // A new sort starts again from page one at five rows, and its next page follows the same
        // order, not the default one.
        more(a, 7);
        a.findViewById(R.id.account_number_price_rl).performClick();
        Idle.until(() -> names(list(a)).size() == 5 && names(list(a)).get(0).equals("法师单开号"));
        more(a, 7);
        assertEquals("六英雄全开号", names(list(a)).get(6));
        // Two more clicks prove that the order alternates both ways, restarting at five rows each
        // time.
        a.findViewById(R.id.account_number_price_rl).performClick();
        Idle.until(() -> names(list(a)).size() == 5 && names(list(a)).get(0).equals("六英雄全开号"));
        a.findViewById(R.id.account_number_price_rl).performClick();
        Idle.until(() -> names(list(a)).size() == 5 && names(list(a)).get(0).equals("法师单开号"));
        more(a, 7);

        list(a).scrollToPosition(0);
        Idle.until(() -> !list(a).canScrollVertically(-1));
        // A pull with true at the top reloads page one, dropping the seven rows back to five.
        Orders.pull(a.findViewById(R.id.sell_initial_number_account_refreshLayout), true);
        Idle.until(() -> count(list(a)) == 5 && list(a).getTranslationY() == 0);
        more(a, 7);

        // a filtered list (here of all types and tags, as listed) pages on with its filter, not by the price
        filter(a, true).findViewById(R.id.screening_confirm_ll).performClick();
        Idle.until(() -> names(list(a)).size() == 5 && names(list(a)).get(0).equals("初始号·剑士法师双开") && list(a).getVisibility() == View.VISIBLE);
        more(a, 7);
        assertEquals(Arrays.asList("法师单开号", "刺客高胜率号"), names(list(a)).subList(5, 7));
    }

    @Test
    public void failedRequestsOfTheAccountsLetTheScreenGo() throws Exception {
        FragmentActivity a = sell(null);
        // When the reply carries result 0, the toast shows the server's message. For the closed
        // connection that follows, only the dialog is checked.
        fault("app_Select_InitialAccountInfo_By_Game", "{\"result\":0,\"message\":\"未查询到数据\"}");
        a.findViewById(R.id.account_number_price_rl).performClick();
        Idle.until(() -> !loading() && "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
        fault("app_Select_InitialAccountInfo_By_Game", null);
        a.findViewById(R.id.comprehensive_ll).performClick();
        Idle.until(() -> !loading());

        // no types come: the filter still confirms, on the tags alone
        fault("app_Select_InitialAccountType_By_Game", "{\"result\":\"1\",\"data\":[]}");
        a.findViewById(R.id.screening_rl).performClick();
        View[] page = new View[1];
        Idle.until(() -> {
            page[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            return count((RecyclerView) page[0].findViewById(R.id.screening_tag_rv)) == 4;
        });
        page[0].findViewById(R.id.screening_confirm_ll).performClick();
        Idle.until(() -> count(list(a)) == 5 && list(a).getVisibility() == View.VISIBLE && !loading());
    }

    @Test
    public void theHeroPickerLetsGoWhenItsListFails() throws Exception {
        app.getSharedPreferences("initialNumber", 0).edit().putString("packageName", "com.example.arena").commit();
        String path = "select_GameDictionary_All_By_ItemTypeAndPackageName";
        // Three failing forms come in turn: result 0 with empty data, result 0 with no data at
        // all, and a closed connection. A new activity is built for each.
        for (String body : new String[] {"{\"result\":\"0\",\"data\":[]}", "{\"result\":\"0\"}", null}) {
            fault(path, body);
            Robolectric.buildActivity(HeroRoleScreeningActivity.class).setup();
            Idle.until(() -> !loading());
        }
    }

    @Test
    public void theFilterNarrowsByTypeAndTagAndSaysWhenNothingFits() throws Exception {
        FragmentActivity a = sell(null);
        View page = filter(a, true);
        // Each round reopens the popup by tapping and confirms one type choice; the expected lists
        // are the server's accounts of that type.
        chip(page, R.id.screening_type_rv, 1, R.id.screening_type_tv);
        page.findViewById(R.id.screening_confirm_ll).performClick();
        Idle.until(() -> names(list(a)).equals(Arrays.asList("初始号·剑士法师双开", "坦克辅助号", "刺客高胜率号")));

        page = filter(a, true);
        chip(page, R.id.screening_type_rv, 2, R.id.screening_type_tv);
        page.findViewById(R.id.screening_confirm_ll).performClick();
        Idle.until(() -> names(list(a)).equals(Arrays.asList("全皮肤剑士号", "六英雄全开号")) && list(a).getVisibility() == View.VISIBLE);

        page = filter(a, true);
        chip(page, R.id.screening_type_rv, 3, R.id.screening_type_tv);
        // No account has this type and tag together, so the toast carries the server's empty
        // message and the list is hidden rather than emptied.
        chip(page, R.id.screening_tag_rv, 2, R.id.screening_tag_tv);
        page.findViewById(R.id.screening_confirm_ll).performClick();
        Idle.until(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, list(a).getVisibility());
    }

    @Test
    public void pickedHeroesNarrowTheAccountsUntilReset() throws Exception {
        app.getSharedPreferences("initialNumber", 0).edit().putString("packageName", "com.example.arena").commit();
        HeroRoleScreeningActivity h = Robolectric.buildActivity(HeroRoleScreeningActivity.class).setup().get();
        RecyclerView heroes = h.findViewById(R.id.hero_role_screening_rv);
        // The picker loads six heroes for the stored package, and tapping a row shows its
        // selection overlay.
        Idle.until(() -> count(heroes) == 6);
        Orders.row(heroes, 0).performClick();
        Orders.row(heroes, 1).performClick();
        assertEquals(View.VISIBLE, Orders.row(heroes, 1).findViewById(R.id.hero_role_icon_select_detail_rl).getVisibility());
        // Confirming goes back to MainActivity with the picked heroes as a serializable list, plus
        // a preference naming the fragment to show.
        h.findViewById(R.id.hero_role_select_detail_confirm_btn).performClick();
        Intent back = shadowOf(h).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("heroRoleDetailFragment", app.getSharedPreferences("heroRoleDetail", 0).getString("into", ""));
        List<?> picked = (List<?>) back.getSerializableExtra("selectHeroIcon");
        assertEquals(1301, ((HeroRoleScreeningIconDetailBean.DataBean) picked.get(0)).getGameDic_ID());

        // The shop's tab shows the accounts again with the filter page open on the picked heroes.
        FragmentActivity a = sell(back);
        // There is no tap, because the popup is already open and shows the icons of the two picked
        // heroes.
        View page = filter(a, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.hero_role_screening_ll).getVisibility());
        assertEquals(2, count((RecyclerView) page.findViewById(R.id.hero_role_selection_icon_rv)));
        // Confirming with those heroes keeps only the two accounts that have them.
        page.findViewById(R.id.screening_confirm_ll).performClick();
        Idle.until(() -> names(list(a)).equals(Arrays.asList("初始号·剑士法师双开", "六英雄全开号")) && list(a).getVisibility() == View.VISIBLE);

        page = filter(a, true);
        // Reset clears the heroes, so the next confirm brings back the whole first page.
        page.findViewById(R.id.screening_reset_ll).performClick();
        page.findViewById(R.id.screening_confirm_ll).performClick();
        Idle.until(() -> count(list(a)) == 5 && list(a).getVisibility() == View.VISIBLE);
    }
}
