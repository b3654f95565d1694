/*
 * Tests for a game's detail fragment (GamelistFragment), hosted in a bare activity by
 * Gestures.host, covering its like button and recharge entry. The open helper passes the game id
 * as an argument and waits for the details to show. The server helper reads the same game directly
 * from the stub server as this user, so the screen's like state and count can be compared with
 * what the server kept. StubLogin.fault makes the like or load requests fail.
 */
package com.lorlavia.maxwjzs.games;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaren.lib.view.LikeView;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.fragment.GamelistFragment;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's details in the game library (GamelistFragment): its like and its recharge. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest {

    /**
     * The fragment reads its game from the "gameID" argument. The details view stays hidden until
     * the game has loaded, so the wait marks a finished load.
     */
    private static FragmentActivity open(int gameId) throws Exception {
        GamelistFragment fragment = new GamelistFragment();
        Bundle args = new Bundle();
        args.putInt("gameID", gameId);
        fragment.setArguments(args);
        FragmentActivity activity = Gestures.host(fragment);
        Idle.until(() -> activity.findViewById(R.id.game_list).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The game's details as the server gives them to this user. */
    private static JsonObject server(int gameId, String guid) throws Exception {
        // Asks the server for the game as this user and returns its data object, which holds the
        // user's isPraise flag and the game's praiseNum.
        String body = StubLogin.post("/dcssm/maxweb2.0/selectGameByGameID", "gameid=" + gameId + "&userguid=" + guid);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLikeFollowsTheUsersFollowAndChangesIt() throws Exception {
        String guid = StubLogin.login("13800008001");
        StubLogin.post("/dcssm/maxweb2.0/update_Game_User_ASS", "gameid=105&isPraise=1&userguid=" + guid);
        // The count is read after this user's follow is stored, so it already includes them.
        // Unliking must show one less.
        int followers = server(105, guid).get("praiseNum").getAsInt();
        FragmentActivity activity = open(105);
        LikeView like = activity.findViewById(R.id.lv_icon);
        assertEquals("Fantasy Idol", text(activity, R.id.game_tv));
        assertTrue(like.isChecked());
        assertEquals(String.valueOf(followers), text(activity, R.id.love_num));

        like.performClick();
        // The wait for the server's flag comes before the UI checks, so the displayed count is
        // checked after the request has completed.
        Idle.until(() -> server(105, guid).get("isPraise").getAsInt() == 0);
        assertFalse(like.isChecked());
        assertEquals(String.valueOf(followers - 1), text(activity, R.id.love_num));
        assertEquals(followers - 1, server(105, guid).get("praiseNum").getAsInt());

        // Taps closer together than this interval are ignored, as the next test shows, so the test
        // sleeps before tapping again.
        Thread.sleep(GamelistFragment.TIME_INTERVAL);
        like.performClick();
        Idle.until(() -> server(105, guid).get("isPraise").getAsInt() == 1);
        assertTrue(like.isChecked());
        assertEquals(String.valueOf(followers), text(activity, R.id.love_num));
    }

    @Test
    public void aSecondTapWithinTheIntervalIsIgnored() throws Exception {
        String guid = StubLogin.login("13800008002");
        FragmentActivity activity = open(106);
        LikeView like = activity.findViewById(R.id.lv_icon);
        assertFalse(like.isChecked());
        like.performClick();
        // If the second tap counted, the like would flip back and isPraise would end at 0.
        // Settling gives a late second request time to reach the server.
        like.performClick();
        Idle.until(() -> server(106, guid).get("isPraise").getAsInt() == 1);
        Idle.settle(300);
        assertTrue(like.isChecked());
        assertEquals(1, server(106, guid).get("isPraise").getAsInt());
    }

    @Test
    public void aLikeTheServerDoesNotTakeIsUndoneAndARefusedLoadEndsTheLoading() throws Exception {
        String guid = StubLogin.login("13800008004");
        FragmentActivity activity = open(107);
        LikeView like = activity.findViewById(R.id.lv_icon);
        String followers = text(activity, R.id.love_num);
        StubLogin.fault("/dcssm/maxweb2.0/update_Game_User_ASS", "{\"result\":0}");
        like.performClick();
        // The like checks at once, before the server answers. The refusal then unchecks it and
        // leaves the count as it was.
        assertTrue(like.isChecked());
        Idle.until(() -> !like.isChecked());
        assertEquals(followers, text(activity, R.id.love_num));
        assertEquals(0, server(107, guid).get("isPraise").getAsInt());

        // A refused load must still close the loading dialog, even though the details never become
        // visible.
        StubLogin.fault("/dcssm/maxweb2.0/selectGameByGameID", "{\"result\":0}");
        GamelistFragment fragment = new GamelistFragment();
        Bundle args = new Bundle();
        args.putInt("gameID", 107);
        fragment.setArguments(args);
        Gestures.host(fragment);
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rechargeOpensLoginWhenLoggedOutAndTheWebRechargeWhenLoggedIn() throws Exception {
        FragmentActivity activity = open(101);
        activity.findViewById(R.id.off_rl).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // While logged out, recharge opens the login screen with a post extra of 1.
        assertEquals(1, login.getIntExtra("post", 0));

        StubLogin.login("13800008003");
        activity.findViewById(R.id.off_rl).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5RechargeSortActivity.class.getName(), recharge.getComponent().getClassName());
        // Once logged in, recharge opens the web recharge screen with type "gameid" and the game's
        // id.
        assertEquals("gameid", recharge.getStringExtra("type"));
        assertEquals(101, recharge.getIntExtra("gameid", 0));
    }

    @Test
    public void theLikeSendsALoggedOutUserToLogin() throws Exception {
        FragmentActivity activity = open(102);
        activity.findViewById(R.id.lv_icon).performClick();
        // A logged-out like finishes the hosting activity, opens the login screen and leaves the
        // like unchecked.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((LikeView) activity.findViewById(R.id.lv_icon)).isChecked());
    }
}
