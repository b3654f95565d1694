/*
 * Tests for a game's page (GameLibraryDetailActivity), opened by package name with a moduleAccount
 * of 1. Each test waits until the details are visible and the title, which comes from its own
 * request, is filled in. A follow is changed through userisloveapp and read back through
 * userloveapps, and the screen shows it with a pair of icons of which exactly one is visible.
 * answerPage and StubLogin.fault shape the server's answers, and the share, forum and login checks
 * go through the intents the page starts.
 */
package com.lorlavia.maxwjzs.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.GameLibraryDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.fragment.ForumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's page (GameLibraryDetailActivity with GameLibraryDetailFragment): details, follow, share, forum. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    /**
     * The wait needs both the visible details and a non-empty title because the two arrive by
     * separate requests in either order.
     */
    private static GameLibraryDetailActivity open(String packageName) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLibraryDetailActivity.class)
                .putExtra("packageName", packageName).putExtra("moduleAccount", 1);
        GameLibraryDetailActivity activity = Robolectric.buildActivity(GameLibraryDetailActivity.class, intent).setup().get();
        Idle.until(() -> activity.findViewById(R.id.game_library_detail_ll) != null
                && activity.findViewById(R.id.game_library_detail_ll).getVisibility() == View.VISIBLE
                // the title comes by a request of its own
                && !text(activity, R.id.game_library_game_name_tv).isEmpty());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at the first 50 followed games and matches the packagename field as a substring
     * of the reply.
     */
    private static boolean follows(String guid, String packageName) throws Exception {
        return StubLogin.post("/dcssm/maxweb2.0/UserGameAss/userloveapps", "start=0&length=50&userguid=" + guid)
                .contains("\"packagename\":\"" + packageName + "\"");
    }

    /**
     * A followed game shows the filled icon, and a game that is not followed shows the empty one.
     * The hidden icon is INVISIBLE, not GONE.
     */
    private static boolean followShows(Activity activity, boolean followed) {
        return activity.findViewById(R.id.game_library_is_concern_iv).getVisibility() == (followed ? View.VISIBLE : View.INVISIBLE)
                && activity.findViewById(R.id.game_library_no_concern_iv).getVisibility() == (followed ? View.INVISIBLE : View.VISIBLE);
    }

    @Test
    public void showsTheGamesPageAndSendsALoggedOutFollowToLogin() throws Exception {
        GameLibraryDetailActivity activity = open("com.example.dragon");
        assertEquals("Dragon Raja", text(activity, R.id.game_library_game_name_tv));
        assertEquals("Dragon Raja", text(activity, R.id.game_english_name_tv));
        assertTrue(text(activity, R.id.introduction_tv_hidden).startsWith("Dragon Raja is"));
        assertEquals("中文", text(activity, R.id.chinese_simplified_tv));
        assertEquals("English", text(activity, R.id.chinese_traditional_tv));
        RecyclerView tags = activity.findViewById(R.id.game_library_detail_tags_rv);
        assertEquals(Arrays.asList("亚服", "RPG"), Gestures.texts(tags, R.id.game_library_tag_tv));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.game_library_detail_rv)).getAdapter().getItemCount());
        assertTrue(followShows(activity, false));

        activity.findViewById(R.id.game_library_concern_rl).performClick();
        // A logged-out follow opens the login screen and leaves the icons as they were.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(followShows(activity, false));
    }

    /** The next three replies of the game page's path (the activity's title, the page and its follow state) are this page. */
    private static void answerPage(JsonObject page) throws Exception {
        // The JSON body is URL-encoded so it survives as a form field. times=3 covers the page's
        // three requests to this path.
        StubLogin.post("/admin/fault", "path=" + PAGE + "&times=3&body=" + URLEncoder.encode(page.toString(), "UTF-8"));
    }

    private static final String PAGE = "/dcssm/maxweb2.0/GameList/GameZoneList/gamePageDetailShow";

    @Test
    public void aThirdLanguageShowsAndAnIncompletePageEndsTheLoading() throws Exception {
        // Starts from the server's real page and adds a third language, which then appears in the
        // third language slot.
        JsonObject page = JsonParser.parseString(StubLogin.post(PAGE, "packageName=com.example.dragon")).getAsJsonObject();
        JsonObject japanese = new JsonObject();
        japanese.addProperty("TagName", "日本語");
        page.getAsJsonArray("LanguageInfo").add(japanese);
        answerPage(page);
        GameLibraryDetailActivity activity = open("com.example.dragon");
        assertEquals(Arrays.asList("中文", "English", "日本語"), Arrays.asList(text(activity, R.id.chinese_simplified_tv),
                text(activity, R.id.chinese_traditional_tv), text(activity, R.id.foreign_language_tv)));

        // Without TagInfo the page is incomplete. The screen is rebuilt from the same intent to
        // show that such a page still closes the loading dialog.
        page.remove("TagInfo");
        answerPage(page);
        Robolectric.buildActivity(GameLibraryDetailActivity.class, activity.getIntent()).setup();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFollowTheServerDoesNotTakeFlipsBack() throws Exception {
        StubLogin.login("13800008104");
        GameLibraryDetailActivity activity = open("com.example.blade");
        Idle.until(() -> followShows(activity, false));
        StubLogin.fault("/dcssm/maxweb2.0/UserGameAss/userisloveapp", "{\"result\":0}");
        activity.findViewById(R.id.game_library_concern_rl).performClick();
        // The follow icon flips as soon as it is tapped, before the refusal flips it back.
        assertTrue(followShows(activity, true));
        Idle.until(() -> followShows(activity, false));
    }

    @Test
    public void followAndUnfollowChangeTheServersFollow() throws Exception {
        String guid = StubLogin.login("13800008101");
        GameLibraryDetailActivity activity = open("com.example.lineage");
        // Settling lets the follow-state request land, so the unfollowed icons are the server's
        // answer and not just the starting state.
        Idle.settle(300);
        assertTrue(followShows(activity, false));

        activity.findViewById(R.id.game_library_concern_rl).performClick();
        assertTrue(followShows(activity, true));
        Idle.until(() -> follows(guid, "com.example.lineage"));

        // A fresh page reads the follow back from the server. Unfollowing from it removes the game
        // from the user's follows.
        GameLibraryDetailActivity again = open("com.example.lineage");
        Idle.until(() -> followShows(again, true));
        again.findViewById(R.id.game_library_concern_rl).performClick();
        assertTrue(followShows(again, false));
        Idle.until(() -> !follows(guid, "com.example.lineage"));
    }

    @Test
    public void theShareButtonSharesTheGamesPage() throws Exception {
        StubLogin.login("13800008102");
        GameLibraryDetailActivity activity = open("com.example.arena");
        activity.findViewById(R.id.game_library_detail_share_ll).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the share board leads to the system chooser, which wraps the send
        // intent in EXTRA_INTENT.
        board.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Arena of Valor"));
        // The shared text carries the game's name and a link to its index page.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/dcssm/maxweb2.0/indexpage.jsp?cpid=1009"));

        // A successful result from the chooser shows a toast and records the share on the server
        // under the game's package.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
        Idle.until(() -> StubLogin.post("/admin/user/shares", "").contains("\"from\":\"com.example.arena\""));
    }

    @Test
    public void theForumTabShowsTheGamesForumOnceLoggedIn() throws Exception {
        GameLibraryDetailActivity activity = open("com.example.monster");
        activity.findViewById(R.id.forum_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A logged-out forum tap opens the login screen and shows a toast asking the user to log
        // in first.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        StubLogin.login("13800008103");
        activity.findViewById(R.id.forum_rl).performClick();
        // Once logged in, the same tap puts the forum fragment into the page's container instead.
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.game_library_detail_fl) instanceof ForumFragment);
    }
}
