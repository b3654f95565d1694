package com.lorlavia.maxwjzs.games;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.view.activiy.GameLibraryDetailActivity;
import com.lorlavia.maxwjzs.view.fragment.AsiaServerFragment;
import com.lorlavia.maxwjzs.view.fragment.JapanServerFragment;
import com.lorlavia.maxwjzs.view.fragment.KoreanServerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server zones' game lists (Asia, Japan, Korea): a page of ten, pull down and pull up, a tap on a game. */
@RunWith(RobolectricTestRunner.class)
public class ServerZonesTest {

    private static RecyclerView list(Fragment zone, int listId) throws Exception {
        FragmentActivity activity = Gestures.host(zone);
        RecyclerView list = activity.findViewById(listId);
        Idle.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void asiaListsItsGamesReloadsOnPullDownAndEndsOnAnEmptyPage() throws Exception {
        RecyclerView list = list(new AsiaServerFragment(), R.id.asia_server_list_rv);
        List<String> asia = Arrays.asList("Arena of Valor", "Dragon Raja", "Monster Park");
        assertEquals(asia, Gestures.texts(list, R.id.game_tv));
        // a tap on a game opens its page
        list.getChildAt(1).performClick();
        Intent page = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(GameLibraryDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.example.dragon", page.getStringExtra("packageName"));
        assertEquals(1, page.getIntExtra("moduleAccount", 0));

        View refresh = list.getRootView().findViewById(R.id.game_library_asia_server_refreshLayout);
        Gestures.pull(refresh, false);
        assertTrue(list.getTranslationY() < 0);
        Idle.until(() -> list.getTranslationY() == 0);
        // the "no more" toast tells what the last page brought by the time the loading's timer ends
        Idle.settle(1000);
        Gestures.pull(refresh, false);
        Idle.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getItemCount());

        Gestures.pull(refresh, true);
        assertTrue(list.getTranslationY() > 0);
        Idle.until(() -> list.getTranslationY() == 0);
        Idle.settle(1000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(asia, Gestures.texts(list, R.id.game_tv));
    }

    @Test
    public void japanAndKoreaListTheirTagsGames() throws Exception {
        assertEquals(Arrays.asList("Blade Chronicle", "Fantasy Idol", "Monster Park"),
                Gestures.texts(list(new JapanServerFragment(), R.id.japan_server_list_rv), R.id.game_tv));
        assertEquals(Arrays.asList("Castle Legends", "Lineage Star", "Sky Racers"),
                Gestures.texts(list(new KoreanServerFragment(), R.id.korean_server_list_rv), R.id.game_tv));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
