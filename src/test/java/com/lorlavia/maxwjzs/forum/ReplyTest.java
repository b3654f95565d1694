/*
 * Robolectric tests drive the forum's reply screens against the stub server and check both what
 * the screens show and what the server kept. Each test builds its first activity, and each later
 * screen is built from the intent the previous one started, so the steps must run in order. Every
 * server reply arrives asynchronously, so each check waits with Idle.until until rows are bound.
 * Forum helpers read row text and query the server, and StubLogin.fault sets the server's next
 * answer before the click that should receive it.
 */
package com.lorlavia.maxwjzs.forum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavia.maxwjzs.Gallery;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.AllReplyLandlordListActivity;
import com.lorlavia.maxwjzs.view.activiy.CommentsActivity;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.NewPostActivity;
import com.lorlavia.maxwjzs.view.activiy.PostDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.ReplyLandlordActivity;
import com.lorlavia.maxwjzs.view.activiy.ReplyMiddleFloorActivity;
import com.lorlavia.maxwjzs.view.fragment.CommentFragment;
import com.lorlavia.maxwjzs.view.fragment.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import static com.lorlavia.maxwjzs.forum.Forum.count;
import static com.lorlavia.maxwjzs.forum.Forum.row;
import static com.lorlavia.maxwjzs.forum.Forum.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replies: to a post (with a picture), to a floor's reply, a floor's replies; a news post; the comments tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplyTest {

    /**
     * Checks that the captured intent targets the expected screen before creating, starting and
     * resuming it, so a click that opens the wrong screen fails here rather than at a later
     * lookup. An intent with no explicit component makes getComponent() return null, and that
     * fails with a NullPointerException.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Asks the server for a floor's replies as this user and returns page 0 with room for 100
     * replies, which covers every reply these tests create. Praise and delete checks use it to
     * confirm the change reached the server and not only the screen.
     */
    private static JsonArray floorReplies(int floor, String guid) throws Exception {
        return Forum.list("answerList", "forumid=" + floor + "&userguid=" + guid + "&pageno=0&pagesize=100");
    }

    @Test
    public void repliesGoToThePostAndIntoAFloorAndTheirPraiseAndDeleteReachTheServer() throws Exception {
        // The returned guid identifies this user in every direct server query below.
        String guid = StubLogin.login("13800160005");
        int id = Forum.postId("com.example.castle", "第三关怎么过");
        PostDetailActivity detail = Forum.openPost(id, "com.example.castle", "求助", 1);
        RecyclerView floors = detail.findViewById(R.id.post_detail_reply_rv);
        // The row can still be null after the count reaches one, until the RecyclerView has laid
        // it out, so the wait checks both.
        Idle.until(() -> count(floors) == 1 && row(floors, 0) != null);
        // Each floor row holds its own nested list of the replies made within that floor.
        RecyclerView inFloor = row(floors, 0).findViewById(R.id.post_detail_again_reply_list_rv);
        Idle.until(() -> row(inFloor, 0) != null);
        assertEquals("成功了，谢谢", text(row(inFloor, 0), R.id.middle_floor_reply_content_tv));

        detail.findViewById(R.id.post_detail_reply_content_ll).performClick();
        ReplyLandlordActivity reply = open(ReplyLandlordActivity.class, shadowOf(detail).getNextStartedActivity());
        View publish = reply.findViewById(R.id.reply_landlord_release_ll);
        publish.performClick();
        // Publishing with no content is refused with a toast before any picture is added.
        assertEquals("回复内容不能为空", Forum.toast());
        reply.findViewById(R.id.reply_landlord_picture_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(reply).getNextStartedActivityForResult();
        // Delivers the picked picture as the picker's result. The reply text then gains an img tag
        // for the uploaded file once the upload answers.
        shadowOf(reply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Forum.pickedPicture()));
        EditText text = reply.findViewById(R.id.reply_landlord_content_et);
        Idle.until(() -> text.getText().toString().contains("<img src=\"http://images.example/upload/"));
        // A picker that gives no file path (a document provider): the picture is still sent.
        Uri document = Forum.pickedPicture();
        Gallery.path = null;
        reply.findViewById(R.id.reply_landlord_picture_iv).performClick();
        pick = shadowOf(reply).getNextStartedActivityForResult();
        shadowOf(reply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        // Splitting on the upload prefix yields three pieces only once two img tags are present,
        // for example "a<img…b<img…c" gives three. This proves the path-less pick also uploaded.
        Idle.until(() -> text.getText().toString().split("<img src=\"http://images.example/upload/").length == 3);
        text.append("我也卡在这里😀");
        publish.performClick();
        // A reply with text and pictures finishes the reply screen at once.
        assertTrue(reply.isFinishing());
        // The post's page takes the new floor in as soon as the server has kept it.
        Idle.until(() -> count(floors) == 2 && row(floors, 1) != null);
        assertEquals("我也卡在这里😀", text(row(floors, 1), R.id.post_detail_reply_list_reply_content));
        // The delete button shows because the new floor is this user's own.
        assertEquals(View.VISIBLE, row(floors, 1).findViewById(R.id.delete_tv).getVisibility());
        // The server keeps the new floor second, with one picture URL for each of the two picks.
        JsonObject kept = floorReplies(id, guid).get(1).getAsJsonObject();
        assertTrue(kept.getAsJsonArray("picarray").get(0).getAsString().startsWith("http://images.example/upload/"));
        assertEquals(2, kept.getAsJsonArray("picarray").size());

        // Praise on the first floor counts from that floor's own praise, not the last row's.
        row(floors, 0).findViewById(R.id.post_detail_reply_list_praise_ll).performClick();
        // Checked right after the click with no wait, so the count changes on screen before the
        // server confirms. The server's praise flag is awaited next.
        assertEquals("3", text(row(floors, 0), R.id.post_detail_reply_list_dot_praise_count_tv));
        Idle.until(() -> floorReplies(id, guid).get(0).getAsJsonObject().get("userispraise").getAsInt() == 1);
        // A row of another's reply without a picture, reused for the user's own reply with one.
        RecyclerView.ViewHolder other = floors.findViewHolderForAdapterPosition(0);
        // Binding row 0's holder to item 1 and then back to item 0 proves that binding sets the
        // delete and picture visibility both ways, not only on. Restoring the binding keeps row 0
        // correct for the clicks that follow.
        floors.getAdapter().bindViewHolder(other, 1);
        assertEquals(View.VISIBLE, other.itemView.findViewById(R.id.delete_tv).getVisibility());
        assertEquals(View.VISIBLE, other.itemView.findViewById(R.id.post_detail_reply_list_picture_iv).getVisibility());
        floors.getAdapter().bindViewHolder(other, 0);

        row(floors, 0).performClick();
        Intent toFloor = shadowOf(detail).getNextStartedActivity();
        // The floor's id comes from the extra and is later used to query that floor's replies on
        // the server.
        int floor = toFloor.getIntExtra("landlord_forumid", 0);
        AllReplyLandlordListActivity all = open(AllReplyLandlordListActivity.class, toFloor);
        RecyclerView landlord = all.findViewById(R.id.all_reply_landlord_rv);
        RecyclerView list = all.findViewById(R.id.all_reply_list_rv);
        // Both lists must be bound: the landlord list shows the floor itself, and the other list
        // shows the replies within it.
        Idle.until(() -> count(list) == 1 && row(list, 0) != null && row(landlord, 0) != null);
        assertEquals("1楼", text(row(landlord, 0), R.id.landlord_floor_tv));
        assertEquals("先造弓箭塔", text(row(landlord, 0), R.id.landlord_content_tv));

        row(list, 0).findViewById(R.id.middle_floor_dot_praise_ll).performClick();
        // Praising can rebind the row, so the wait looks the row up again instead of holding an
        // old view.
        Idle.until(() -> row(list, 0) != null && text(row(list, 0), R.id.middle_floor_dot_praise_count_tv).equals("1"));
        Idle.until(() -> floorReplies(floor, guid).get(0).getAsJsonObject().get("userispraise").getAsInt() == 1);

        row(list, 0).findViewById(R.id.middle_floor_reply_tv).performClick();
        ReplyMiddleFloorActivity middle = open(ReplyMiddleFloorActivity.class, shadowOf(all).getNextStartedActivity());
        assertEquals("小鱼干", text(middle.getWindow().getDecorView(), R.id.middle_floor_parentusername_tv));
        ((EditText) middle.findViewById(R.id.reply_middle_floor_content_et)).setText("恭喜");
        // A reply the server turns down, then one that gets no answer, each close the wait with a message.
        StubLogin.fault(Forum.API + "answer", "{\"result\":0}");
        middle.findViewById(R.id.reply_middle_floor_publish_ll).performClick();
        Idle.until(() -> "回复失败".equals(Forum.toast()));
        // After a refused reply the wait dialog is closed and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StubLogin.fault(Forum.API + "answer", null);
        middle.findViewById(R.id.reply_middle_floor_publish_ll).performClick();
        Idle.until(() -> "网络出现了问题".equals(Forum.toast()));
        // After the request that got no answer, the dialog closes and the screen still stays open
        // for a retry. The next click is expected to succeed with no new fault set.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || middle.isFinishing());
        middle.findViewById(R.id.reply_middle_floor_publish_ll).performClick();
        // A successful reply finishes both the reply screen and the floor list. The reply screen
        // then starts a fresh floor list.
        Idle.until(() -> middle.isFinishing() && all.isFinishing());
        Intent again = shadowOf(middle).getNextStartedActivity();
        // The fresh floor list is started with a landlord extra of 0.
        assertEquals(0, again.getIntExtra("landlord", -1));
        AllReplyLandlordListActivity all2 = open(AllReplyLandlordListActivity.class, again);
        RecyclerView list2 = all2.findViewById(R.id.all_reply_list_rv);
        // The new reply is appended as the second row and shows the name of the user it answers.
        Idle.until(() -> count(list2) == 2 && row(list2, 1) != null);
        assertEquals("恭喜", text(row(list2, 1), R.id.middle_floor_reply_content_tv));
        assertEquals("小鱼干", text(row(list2, 1), R.id.middle_floor_parentusername_tv));
        // A row of another's reply to the floor, reused for the user's own reply to someone.
        RecyclerView.ViewHolder reused = list2.findViewHolderForAdapterPosition(0);
        // Same recycling check as on the post's page: the holder of another user's reply, rebound
        // to this user's own reply, must show delete and the parent's name. It is then rebound to
        // its own item.
        list2.getAdapter().bindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.middle_floor_delete_tv).getVisibility());
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.middle_floor_parentusername_tv).getVisibility());
        list2.getAdapter().bindViewHolder(reused, 0);

        row(list2, 1).findViewById(R.id.middle_floor_delete_tv).performClick();
        // Deleting waits until the server holds one reply and the list has dropped to one row.
        Idle.until(() -> floorReplies(floor, guid).size() == 1 && count(list2) == 1);
    }

    @Test
    public void aNewsPostShowsItsRepliesOnceItsPageIsLoadedAndAsksAGuestToLogIn() throws Exception {
        // No login happens in this test, so the news post opens for a guest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class).putExtra("post_forumid", 4);
        NewPostActivity news = Robolectric.buildActivity(NewPostActivity.class, intent).setup().get();
        RecyclerView replies = news.findViewById(R.id.post_detail_reply_rv);
        Idle.until(() -> count(replies) == 1);
        // The WebView is the first child of the content container, and its last loaded URL is the
        // article page.
        WebView page = (WebView) ((ViewGroup) news.findViewById(R.id.post_detail_content_wv)).getChildAt(0);
        assertEquals("https://forum.example/dcssm/maxweb2.0/4pc/articleDetail.jsp?forum_id=4", shadowOf(page).getLastLoadedUrl());
        // StubLogin.page returns what the stub serves at that URL, so this checks that the loaded
        // page carries the article.
        assertTrue(StubLogin.page(shadowOf(page).getLastLoadedUrl()).contains("<p>日服周年庆活动汇总，详情请点击查看。</p>"));
        // The adapter already holds one reply, but the list stays hidden until the page reports it
        // has loaded.
        assertEquals(View.GONE, replies.getVisibility());
        // The page loads (again) and reports it, as the platform's WebView does.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(shadowOf(page).getLastLoadedUrl());
        Idle.until(() -> replies.getVisibility() == View.VISIBLE && row(replies, 0) != null);
        assertEquals("周年庆福利多", text(row(replies, 0), R.id.post_detail_reply_list_reply_content));

        news.findViewById(R.id.post_detail_reply_content_ll).performClick();
        Intent login = shadowOf(news).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with a post extra of 1.
        assertEquals(1, login.getIntExtra("post", 0));
    }

    @Test
    public void theCommentsScreenSwitchesBetweenItsTabs() {
        // The comment tab shows first, and each tab click swaps the fragment in the container.
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        assertTrue(shown(comments) instanceof CommentFragment);
        comments.findViewById(R.id.community_tv).performClick();
        assertTrue(shown(comments) instanceof CommunityFragment);
        comments.findViewById(R.id.comments_tv).performClick();
        assertTrue(shown(comments) instanceof CommentFragment);
    }

    /**
     * Runs pending transactions first because a tab click only commits the swap. If the container
     * holds no fragment, f is null and isVisible throws.
     */
    private static Fragment shown(CommentsActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.comments_container);
        assertTrue(f.isVisible());
        return f;
    }
}
