/*
 * Drives a game's forum tab and the new-post screen in Robolectric against each package's seeded
 * posts on the server. Each forum test builds GameLibraryDetailActivity through forum() and waits
 * on list counts and laid-out rows with Idle.until, because the replies arrive asynchronously.
 * Failure cases inject StubLogin.fault on an endpoint before the screen is built. The posting test
 * logs in, fills the form, returns a picked picture, then rebuilds the list from the intent the
 * screen started and cross-checks the stored post and the served image bytes through Forum's
 * server helpers.
 */
package com.lorlavia.maxwjzs.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.GameLibraryDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.PostDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.ReleaseNewPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lorlavia.maxwjzs.forum.Forum.count;
import static com.lorlavia.maxwjzs.forum.Forum.row;
import static com.lorlavia.maxwjzs.forum.Forum.text;
import static com.lorlavia.maxwjzs.forum.Forum.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's forum (ForumFragment in the game's page) and writing a new post in it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumListTest {

    private static Activity forum(String pkg) {
        // The "fragment" extra selects the forum tab and "packageName" selects the game. setup()
        // resumes the activity, so the first loads have already started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLibraryDetailActivity.class)
                .putExtra("fragment", "forum").putExtra("packageName", pkg);
        return Robolectric.buildActivity(GameLibraryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theForumListsPinnedPostsAndTypesAndPagesPostsInTheSortAndTypePicked() throws Exception {
        Activity a = forum("com.example.arena");
        RecyclerView top = a.findViewById(R.id.top_post_rl);
        RecyclerView types = a.findViewById(R.id.post_classification_rv);
        RecyclerView posts = a.findViewById(R.id.classification_post_rv);
        // Waiting for row 4 as well as the counts ensures every row is laid out, so texts() below
        // contains no "" placeholders.
        Idle.until(() -> count(top) == 1 && count(types) == 5 && count(posts) == 5 && row(posts, 4) != null);
        assertEquals("论坛版规（必读）", text(row(top, 0), R.id.top_post_title_tv));
        assertEquals(Arrays.asList("全部", "公告", "攻略", "求助", "闲聊"), texts(types, R.id.post_type_tv));
        // By the newest reply: the oldest post has a reply of an hour ago.
        assertEquals(Arrays.asList("新手五分钟入门：英雄怎么选", "铭文搭配推荐", "账号被封了还能解吗", "周末组队开黑", "打野路线整理"),
                texts(posts, R.id.classification_post_title_tv));
        // Each post row nests its own tag list, which lays out after the outer row does, hence the
        // second wait.
        RecyclerView tags = row(posts, 0).findViewById(R.id.classification_post_tag_rv);
        Idle.until(() -> row(tags, 0) != null);
        assertEquals("攻略", text(row(tags, 0), R.id.classification_post_tag_tv));

        a.findViewById(R.id.reply_sort_type_rl).performClick();
        // popup() returns the latest popup, so it is read at once to get the sort menu that the
        // click just opened.
        Forum.popup().getContentView().findViewById(R.id.release_time_tv).performClick();
        // Under post-time order, "铭文搭配推荐" moves to the top. Waiting for that change shows the
        // reload has finished before the label is checked.
        Idle.until(() -> texts(posts, R.id.classification_post_title_tv).get(0).equals("铭文搭配推荐"));
        assertEquals("按发帖时间排序", ((TextView) a.findViewById(R.id.reply_time_tv)).getText().toString());

        // Type row 3 is "求助" in the order asserted above (index 0 is "全部"). Its filter leaves two
        // posts.
        row(types, 3).performClick();
        Idle.until(() -> texts(posts, R.id.classification_post_title_tv).equals(Arrays.asList("账号被封了还能解吗", "充值没到账怎么办")));
        // A type whose only post is pinned: the rows shown go.
        row(types, 1).performClick();
        // Both the adapter count and the child count must reach zero. An empty adapter that still
        // leaves old row views on screen fails here.
        Idle.until(() -> count(posts) == 0 && posts.getChildCount() == 0);

        // Row 0 is "全部", which brings back the first page of five.
        row(types, 0).performClick();
        Idle.until(() -> count(posts) == 5 && row(posts, 4) != null);
        // The refresh layout lives inside a NestedScrollView three parents above the list.
        // Scrolling to the bottom (100000 px is clamped) puts the list end in reach, so the upward
        // pull loads more.
        NestedScrollView scroll = (NestedScrollView) posts.getParent().getParent().getParent();
        scroll.scrollTo(0, 100000);
        Forum.pull(a.findViewById(R.id.game_library_forum_classification_post_refreshLayout), -600);
        // The second page adds two posts, so 5 + 2 gives 7 rows.
        Idle.until(() -> count(posts) == 7 && row(posts, 6) != null);
        assertEquals(Arrays.asList("充值没到账怎么办", "新手五分钟入门：英雄怎么选"),
                texts(posts, R.id.classification_post_title_tv).subList(5, 7));

        row(posts, 6).performClick();
        // getNextStartedActivity consumes the intent, so each started screen can be checked only
        // once.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Forum.postId("com.example.arena", "新手五分钟入门：英雄怎么选"), detail.getIntExtra("post_forumid", 0));
        assertEquals(Collections.singletonList("攻略"), detail.getSerializableExtra("tag"));
        assertEquals("classification", detail.getStringExtra("tagTypePosition"));

        // Rows reused for a post with another number of pictures show just that post's own.
        Idle.until(() -> texts(posts, R.id.classification_post_title_tv).contains("今天连胜十把"));
        List<String> titles = texts(posts, R.id.classification_post_title_tv);
        RecyclerView.ViewHolder two = posts.findViewHolderForAdapterPosition(titles.indexOf("今天连胜十把"));
        ImageView second = two.itemView.findViewById(R.id.classification_post_second_picture_iv);
        Idle.until(() -> second.getDrawable() != null);
        // This rebinds a holder that showed two pictures to a post without a second picture. The
        // second image must be cleared, not left over from before.
        posts.getAdapter().bindViewHolder(two, titles.indexOf("新手五分钟入门：英雄怎么选"));
        assertNull(second.getDrawable());
        RecyclerView.ViewHolder none = posts.findViewHolderForAdapterPosition(titles.indexOf("铭文搭配推荐"));
        // The reverse case: a holder from a post without pictures is rebound to the picture post,
        // and its first image must become visible.
        posts.getAdapter().bindViewHolder(none, titles.indexOf("今天连胜十把"));
        assertEquals(View.VISIBLE, none.itemView.findViewById(R.id.classification_post_first_picture_iv).getVisibility());
    }

    @Test
    public void aFailedFirstLoadClosesTheWaitAndARefreshBeforeTheTypesCameIsHarmless() throws Exception {
        // A null fault makes both list endpoints give no answer, so the forum opens with neither
        // posts nor types.
        StubLogin.fault(Forum.API + "getForumList", null);
        StubLogin.fault(Forum.API + "getForumTypeList", null);
        Activity a = forum("com.example.dragon");
        // The loading dialog is captured right after the build, before the failed replies can
        // close it.
        Dialog loading = ShadowDialog.getLatestDialog();
        Idle.until(() -> !loading.isShowing() && "网络出现了问题".equals(Forum.toast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.forum_all_rl).getVisibility());
        View refresh = a.findViewById(R.id.game_library_forum_classification_post_refreshLayout);
        // A downward pull (dy 600) starts a refresh even though the types never loaded. The
        // assertion reads the layout's private state, which the message names refreshing, to show
        // that the gesture did not throw.
        Forum.pull(refresh, 600);
        assertEquals("refreshing", 3, (int) Forum.field(refresh, "state"));
    }

    @Test
    public void loadingMorePastTheLastPostSaysThereIsNoMore() throws Exception {
        Activity a = forum("com.example.castle");
        RecyclerView posts = a.findViewById(R.id.classification_post_rv);
        // The castle forum holds a single post, so the first page is also the last.
        Idle.until(() -> count(posts) == 1 && row(posts, 0) != null);
        View refresh = a.findViewById(R.id.game_library_forum_classification_post_refreshLayout);
        Object fragment = ((GameLibraryDetailActivity) a).getSupportFragmentManager().findFragmentById(R.id.game_library_detail_fl);
        // The toast tells what the latest page brought when the load's spinner closes; the first
        // load only learns that the list has ended.
        Forum.pull(refresh, -600);
        // The first pull up only learns that the list has ended. The test waits for the fragment's
        // moreData flag to become false and the layout state to return to 0 before pulling again.
        Idle.until(() -> Boolean.FALSE.equals(Forum.field(fragment, "moreData")) && (int) Forum.field(refresh, "state") == 0);
        Forum.pull(refresh, -600);
        // The second pull up finds no further page and shows the no-more-data toast. The row count
        // stays at 1.
        Idle.until(() -> "没有更多数据了".equals(Forum.toast()));
        assertEquals(1, count(posts));
    }

    @Test
    public void aNewPostWithTypeTitleTextAndPictureIsKeptAndListed() throws Exception {
        // Posting needs a logged-in user, so the session is set before the screen is built.
        StubLogin.login("13800160001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseNewPostActivity.class)
                .putExtra("packagename", "com.example.blade");
        ReleaseNewPostActivity a = Robolectric.buildActivity(ReleaseNewPostActivity.class, intent).setup().get();
        // Releasing is checked only after the type list has arrived in the screen's field. The
        // first click must fail for a missing type, not for data still loading.
        Idle.until(() -> !((List<?>) Forum.field(a, "postTypeBeanList")).isEmpty());
        View release = a.findViewById(R.id.release_post_release_ll);
        release.performClick();
        assertEquals("请选择分类", Forum.toast());

        a.findViewById(R.id.release_post_sel_classification_ll).performClick();
        RecyclerView typeList = Forum.popup().getContentView().findViewById(R.id.release_post_classification_rv);
        Idle.until(() -> row(typeList, 2) != null);
        // The release popup offers three types, without the "全部" and "公告" entries of the forum's
        // filter list. Row 2 is "闲聊".
        assertEquals(Arrays.asList("攻略", "求助", "闲聊"), texts(typeList, R.id.release_post_type_tv));
        row(typeList, 2).performClick();
        assertEquals("闲聊", ((TextView) a.findViewById(R.id.release_post_sel_classification_tv)).getText().toString());
        release.performClick();
        assertEquals("标题不能为空", Forum.toast());

        // The nanoTime suffix keeps the title unique across runs. The server keeps earlier posts,
        // and row 0 must be this one.
        String title = "新版本讨论" + System.nanoTime();
        ((EditText) a.findViewById(R.id.release_post_title_et)).setText(title);
        EditText content = a.findViewById(R.id.release_post_content_et);
        content.setText("大家觉得怎么样");
        a.findViewById(R.id.release_post_add_picture_iv).performClick();
        // The add-picture button starts ACTION_PICK for a result. Feeding a picked Uri back
        // through receiveResult goes through the same path a real picker takes.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Forum.pickedPicture();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The screen uploads the picture and writes an img tag with the upload address into the
        // content field. The wait ends once that tag appears.
        Idle.until(() -> content.getText().toString().contains("<img src=\"http://images.example/upload/"));
        release.performClick();
        // A successful release finishes the screen and starts the forum page, whose extras are
        // checked next.
        Idle.until(a::isFinishing);
        Intent listed = shadowOf(a).getNextStartedActivity();
        assertEquals("forum", listed.getStringExtra("fragment"));
        assertEquals("com.example.blade", listed.getStringExtra("packageName"));

        // The list is rebuilt from the exact intent the release screen started, so its extras are
        // tested as the app sends them.
        Activity list = Robolectric.buildActivity(GameLibraryDetailActivity.class, listed).setup().get();
        RecyclerView posts = list.findViewById(R.id.classification_post_rv);
        Idle.until(() -> count(posts) > 0 && row(posts, 0) != null);
        assertEquals(title, text(row(posts, 0), R.id.classification_post_title_tv));
        assertEquals("大家觉得怎么样", text(row(posts, 0), R.id.classification_post_content_tv));
        // With order=inputdate and pagesize=1, the reply holds only the newest post, which is the
        // one just released. Its picarray[0] is the uploaded picture's address.
        String url = Forum.list("getForumList", "packagename=com.example.blade&forumtagassid=0&order=inputdate&pageno=0&pagesize=1")
                .get(0).getAsJsonObject().getAsJsonArray("picarray").get(0).getAsString();
        try (InputStream in = new URL(url).openStream()) {
            // The buffer is one byte longer than the expected image, so a longer response shows up
            // as a length mismatch instead of being cut off.
            byte[] served = new byte[Forum.picture().length + 1];
            int n = 0;
            // Reads until end of stream, or until the buffer is full and the zero-length read
            // returns 0. n counts the bytes received.
            for (int r; (r = in.read(served, n, served.length - n)) > 0; ) n += r;
            assertArrayEquals(Forum.picture(), Arrays.copyOf(served, n));
        }
        assertTrue(row(posts, 0).findViewById(R.id.classification_post_first_picture_iv).getVisibility() == View.VISIBLE);
    }
}
