/*
 * Walks MainActivity into the game library's zone tabs and checks the rows each zone lists, a tap
 * through to a game's detail page, pull up and pull down, tab switching, the back key, and that
 * the loading dialog closes when a first page fails or is empty. list navigates the way a user
 * does and returns only once rows are attached. loadingEnds loads a zone normally, arranges a
 * failing reply with StubLogin.fault, then clicks the tab again so a new list is built. main
 * builds a fresh activity for each use, so no state carries over between zones.
 */
package com.lorlavia.maxwjzs.games;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.GameLibraryDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game library's server zone tabs (Asia, Japan, Korea): a page of ten, pull down and pull up, a tap on a game. */
@RunWith(RobolectricTestRunner.class)
public class ServerZonesTest {

    /** The game library's zone list, reached as a user does: the 游戏库 tab, then the zone's tab. */
    private static RecyclerView list(MainActivity activity, int tabId, int listId) throws Exception {
        // The zone tabs are looked up only after this click, and the code waits for the tab to
        // appear before clicking it.
        activity.findViewById(R.id.game_library_item_ll).performClick();
        Idle.until(() -> activity.findViewById(tabId) != null);
        activity.findViewById(tabId).performClick();
        Idle.until(() -> activity.findViewById(listId) != null);
        RecyclerView list = activity.findViewById(listId);
        // The list is returned only with an adapter and at least one attached row, so callers can
        // read Gestures.texts at once.
        Idle.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The zone's tab shown again when the server answers its first page with body (none: the request fails): its loading ends. */
    private static void loadingEnds(int tabId, int listId, String body) throws Exception {
        MainActivity activity = main();
        RecyclerView shown = list(activity, tabId, listId);
        // The failing reply is arranged after the first page has loaded, so only the reload
        // triggered by the next tab click meets it.
        StubLogin.fault("/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", body);
        activity.findViewById(tabId).performClick();
        // The wait is for a different list instance than the one already shown, so the dialog read
        // next belongs to the reload, not the first load.
        Idle.until(() -> activity.findViewById(listId) != null && activity.findViewById(listId) != shown);
        Dialog loading = ShadowDialog.getLatestDialog();
        Idle.until(() -> !loading.isShowing());
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void asiaListsItsGamesReloadsOnPullDownAndEndsOnAnEmptyPage() throws Exception {
        MainActivity activity = main();
        RecyclerView list = list(activity, R.id.asia_server_rl, R.id.asia_server_list_rv);
        // The selected zone's underline shows and the 全部 tab's stays hidden, but keeps its space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.asia_server_line_sel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.all_server_line_sel).getVisibility());
        List<String> asia = Arrays.asList("Arena of Valor", "Dragon Raja", "Monster Park");
        assertEquals(asia, Gestures.texts(list, R.id.game_tv));
        // a tap on a game opens its page
        list.getChildAt(1).performClick();
        // Tapping the second row, Dragon Raja, must start the detail activity with that game's
        // package name and a moduleAccount of 1; the default of 0 would fail.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameLibraryDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.example.dragon", page.getStringExtra("packageName"));
        assertEquals(1, page.getIntExtra("moduleAccount", 0));

        View refresh = list.getRootView().findViewById(R.id.game_library_asia_server_refreshLayout);
        // A pull up from the list's last item. While the drag is held, the list is shifted up,
        // shown by a negative translation.
        Gestures.pull(refresh, false);
        assertTrue(list.getTranslationY() < 0);
        // The list springs back to 0 once the gesture and its load end.
        Idle.until(() -> list.getTranslationY() == 0);
        // the "no more" toast tells what the last page brought by the time the loading's timer ends
        Idle.settle(1000);
        // a reply that came before an earlier pull's timer may already have told of it
        ShadowToast.reset();
        Gestures.pull(refresh, false);
        Idle.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // After the "no more" page the adapter still holds the same 3 items: nothing is appended.
        assertEquals(3, list.getAdapter().getItemCount());

        // A pull down reloads the first page. The same three names in the same order show that the
        // page replaces the rows rather than adding to them.
        Gestures.pull(refresh, true);
        assertTrue(list.getTranslationY() > 0);
        Idle.until(() -> list.getTranslationY() == 0);
        Idle.settle(1000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(asia, Gestures.texts(list, R.id.game_tv));

        // 全部 brings the letter groups back; the back key then goes to the news tab, as from the all-server list
        activity.findViewById(R.id.all_server_rl).performClick();
        Idle.until(() -> activity.findViewById(R.id.game_library_list_rv) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_server_line_sel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.asia_server_line_sel).getVisibility());
        // Opening the Korea zone after 全部 sets the state from which the back key is tested.
        activity.findViewById(R.id.korean_server_rl).performClick();
        Idle.until(() -> activity.findViewById(R.id.korean_server_list_rv) != null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the library's container gone, the check below confirms the recommend tab is the one
        // now checked.
        Idle.until(() -> activity.findViewById(R.id.game_library_list_fl) == null);
        assertTrue(((RadioButton) activity.findViewById(R.id.recommend_item_rb)).isChecked());
    }

    @Test
    public void aZoneWhoseFirstPageFailsOrIsEmptyEndsItsLoading() throws Exception {
        // Three cases: Asia with no reply body, Korea with no reply body, and Korea with a
        // successful reply whose datalist is empty.
        loadingEnds(R.id.asia_server_rl, R.id.asia_server_list_rv, null);
        loadingEnds(R.id.korean_server_rl, R.id.korean_server_list_rv, null);
        loadingEnds(R.id.korean_server_rl, R.id.korean_server_list_rv, "{\"result\":\"0\",\"datalist\":[]}");
    }

    @Test
    public void japanAndKoreaListTheirTagsGames() throws Exception {
        assertEquals(Arrays.asList("Blade Chronicle", "Fantasy Idol", "Monster Park"),
                Gestures.texts(list(main(), R.id.japan_server_rl, R.id.japan_server_list_rv), R.id.game_tv));
        assertEquals(Arrays.asList("Castle Legends", "Lineage Star", "Sky Racers"),
                Gestures.texts(list(main(), R.id.korean_server_rl, R.id.korean_server_list_rv), R.id.game_tv));
        // Loading these two zones raises no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
