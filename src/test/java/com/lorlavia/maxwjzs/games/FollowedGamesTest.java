/*
 * Tests for the followed-games list (ConcernListActivity) against the stub server. Each test first
 * records follows through the same endpoints that the game screens use, one by game id and one by
 * package name, then builds the activity and waits for its rows. Gestures helpers read the row
 * titles and perform pull-to-refresh. StubLogin.fault changes the list endpoint's answer before a
 * launch to cover failed loads.
 */
package com.lorlavia.maxwjzs.games;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.ConcernListActivity;
import com.lorlavia.maxwjzs.view.activiy.GameLibraryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's followed games (ConcernListActivity): paged from the server, each opening its game page. */
@RunWith(RobolectricTestRunner.class)
public class FollowedGamesTest {

    @Test
    public void listsTheFollowedGamesLatestFirstAndOpensOne() throws Exception {
        String guid = StubLogin.login("13800008201");
        // One follow is recorded by game id and one by package name, and the list must show both
        // kinds.
        StubLogin.post("/dcssm/maxweb2.0/update_Game_User_ASS", "gameid=101&isPraise=1&userguid=" + guid);
        StubLogin.post("/dcssm/maxweb2.0/UserGameAss/userisloveapp", "packagename=com.example.lineage&islove=1&userguid=" + guid);
        ConcernListActivity activity = Robolectric.buildActivity(ConcernListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_concern_list_rv);
        Idle.until(() -> list.getChildCount() == 2);
        // The game followed second comes first, which is the latest-first order.
        assertEquals(Arrays.asList("Lineage Star", "Arena of Valor"), Gestures.texts(list, R.id.game_tv));
        assertEquals("4.5", ((TextView) list.getChildAt(0).findViewById(R.id.score_tv)).getText().toString());
        assertEquals(Arrays.asList("韩服", "RPG"), Gestures.texts(list.getChildAt(0).findViewById(R.id.game_library_list_tags_rv), R.id.game_library_tag_tv));

        list.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameLibraryDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.example.lineage", page.getStringExtra("packageName"));
        // The opened game page gets the package name and a moduleAccount of 1.
        assertEquals(1, page.getIntExtra("moduleAccount", 0));
    }

    @Test
    public void aFailedOrListlessFirstPageEndsTheLoading() throws Exception {
        // This user follows nothing, so the first launch gets an empty list.
        StubLogin.login("13800008203");
        Robolectric.buildActivity(ConcernListActivity.class).setup();
        // Each launch must close its loading dialog. The latest dialog belongs to the newest
        // activity, so each wait checks that launch's own dialog.
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A null fault means the list request gets no answer. The next fault answers with result 0
        // instead.
        StubLogin.fault("/dcssm/maxweb2.0/UserGameAss/userloveapps", null);
        Robolectric.buildActivity(ConcernListActivity.class).setup();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        StubLogin.fault("/dcssm/maxweb2.0/UserGameAss/userloveapps", "{\"result\":0}");
        Robolectric.buildActivity(ConcernListActivity.class).setup();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullUpEndsOnAnEmptyPageAndPullDownReloads() throws Exception {
        String guid = StubLogin.login("13800008202");
        StubLogin.post("/dcssm/maxweb2.0/update_Game_User_ASS", "gameid=103&isPraise=1&userguid=" + guid);
        StubLogin.post("/dcssm/maxweb2.0/update_Game_User_ASS", "gameid=108&isPraise=1&userguid=" + guid);
        ConcernListActivity activity = Robolectric.buildActivity(ConcernListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_concern_list_rv);
        Idle.until(() -> list.getChildCount() == 2);

        View refresh = activity.findViewById(R.id.my_concern_list_refreshLayout);
        // The false argument pulls up to load the next page. The wait for a translation of 0 means
        // the list has sprung back.
        Gestures.pull(refresh, false);
        Idle.until(() -> list.getTranslationY() == 0);
        // the "no more" toast tells what the last page brought by the time the loading's timer ends
        Idle.settle(1000);
        // a reply that came before an earlier pull's timer may already have told of it
        ShadowToast.reset();
        Gestures.pull(refresh, false);
        Idle.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // An empty next page leaves the two rows unchanged.
        assertEquals(Arrays.asList("Sky Racers", "Castle Legends"), Gestures.texts(list, R.id.game_tv));

        // Unfollowing game 103 on the server and then pulling down reloads from the first page, so
        // the list drops to one row.
        StubLogin.post("/dcssm/maxweb2.0/update_Game_User_ASS", "gameid=103&isPraise=0&userguid=" + guid);
        Gestures.pull(refresh, true);
        Idle.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(Collections.singletonList("Sky Racers"), Gestures.texts(list, R.id.game_tv));
    }
}
