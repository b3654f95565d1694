/*
 * Tests a post's detail page and the edit screen for one's own post. Posts come either from seeded
 * data via Forum.postId or from Forum.addPost under a fresh login, so edit and delete rights
 * belong to that user. Screens open through Forum.openPost or edit(). Praise, delete and save go
 * to the server asynchronously, so the tests wait on views or poll the server through data() and
 * the getForumDetail endpoints. StubLogin.fault, set before a screen is built, replaces an
 * endpoint's answer with a given body or, for null, with no answer.
 */
package com.lorlavia.maxwjzs.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.text.style.ImageSpan;

import com.google.gson.JsonObject;
import com.lorlavia.maxwjzs.Gallery;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.GameLibraryDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.ModifyPostContentActivity;
import com.lorlavia.maxwjzs.view.activiy.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.lorlavia.maxwjzs.forum.Forum.count;
import static com.lorlavia.maxwjzs.forum.Forum.row;
import static com.lorlavia.maxwjzs.forum.Forum.text;
import static com.lorlavia.maxwjzs.forum.Forum.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's page (PostDetailActivity) and editing one's own post (ModifyPostContentActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailTest {

    private static JsonObject data(int id, String guid) throws Exception {
        // Returns the "data" object as seen by guid, so userispraise reflects that user's praise.
        return Forum.detail(id, guid).getAsJsonObject("data");
    }

    @Test
    public void aPostShowsItsTagsAndRepliesAndPraiseAndShareReachTheServer() throws Exception {
        // The guid returned by login ties the server checks below to the same user that the screen
        // uses.
        String guid = StubLogin.login("13800160002");
        int id = Forum.postId("com.example.dragon", "龙族副本打法");
        PostDetailActivity a = Forum.openPost(id, "com.example.dragon", "攻略", 9);
        RecyclerView replies = a.findViewById(R.id.post_detail_reply_rv);
        RecyclerView tags = a.findViewById(R.id.post_detail_tag_rv);
        // The wait covers the reply rows and also the poster's name, which only arrives with the
        // detail reply, so the header is filled before it is asserted.
        Idle.until(() -> count(replies) == 1 && row(replies, 0) != null && text(a.getWindow().getDecorView(), R.id.post_detail_user_name_tv).equals("老司机"));
        // The title view shows the tag followed directly by the title, with no separator.
        assertEquals("攻略龙族副本打法", text(a.getWindow().getDecorView(), R.id.post_detail_title));
        assertEquals("攻略", text(row(tags, 0), R.id.post_detail_tag_tv));
        assertEquals("很有用", text(row(replies, 0), R.id.post_detail_reply_list_reply_content));
        assertEquals("1楼", text(row(replies, 0), R.id.post_detail_reply_list_floor_tv));
        // Not the user's post: no edit or delete.
        assertEquals(View.GONE, a.findViewById(R.id.post_detail_overflow_ll).getVisibility());

        TextView praised = a.findViewById(R.id.post_detail_dot_praise_number_tv);
        // The count changes to 10 at once, before the server replies. The server is then polled
        // until it records the praise, and the count rises from 9 to 10.
        a.findViewById(R.id.post_detail_dot_praise_iv).performClick();
        assertEquals("10", praised.getText().toString());
        Idle.until(() -> data(id, guid).get("userispraise").getAsInt() == 1);
        assertEquals(10, data(id, guid).get("praisecount").getAsInt());
        // A second tap undoes the praise both on screen (back to 9) and on the server.
        a.findViewById(R.id.post_detail_dot_praise_iv).performClick();
        assertEquals("9", praised.getText().toString());
        Idle.until(() -> data(id, guid).get("userispraise").getAsInt() == 0 && data(id, guid).get("praisecount").getAsInt() == 9);

        // Only the poster's floors: the poster has none here.
        a.findViewById(R.id.only_landlord_reply_ll).performClick();
        Idle.until(() -> replies.getVisibility() == View.GONE);

        a.findViewById(R.id.post_detail_share_ll).performClick();
        // Item 0 of the share dialog starts a chooser for a result. The wrapped send intent
        // carries the share link that ends in this forumid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("forumdetail4share.jsp?forumid=" + id));
        // A RESULT_OK return from the chooser brings the success toast.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("成功了", Forum.toast());

        // The back key goes through the activity's onKeyDown and finishes the page.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theUsersOwnPostIsEditedOrDeletedFromTheOverflowMenu() throws Exception {
        String guid = StubLogin.login("13800160003");
        // The post is created under this guid, so the page treats the user as its owner and later
        // shows the overflow menu.
        int id = Forum.addPost("com.example.lineage", "攻略", "我的帖子", "<p>正文</p><img src=\"http://images.example/img/own.png\">", guid);
        PostDetailActivity a = Forum.openPost(id, "com.example.lineage", "攻略", 0);
        // The WebView's last URL is fetched as a page. It must contain the title heading, the
        // author line and the content HTML exactly as stored.
        String page = StubLogin.page(shadowOf((WebView) a.findViewById(R.id.post_detail_content_wv)).getLastLoadedUrl());
        assertTrue(page, page.contains("我的帖子</h3><p>用户0003 ") && page.contains("<p>正文</p><img src=\"http://images.example/img/own.png\">"));
        View overflow = a.findViewById(R.id.post_detail_overflow_ll);
        // The overflow menu appears only once the detail reply shows ownership, in contrast to the
        // other user's post above, where it stays GONE.
        Idle.until(() -> overflow.getVisibility() == View.VISIBLE);

        overflow.performClick();
        Forum.popup().getContentView().findViewById(R.id.modifying_post_tv).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyPostContentActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("post_forumid", 0));
        // The edit screen is keyed by lowercase "packagename", while the forum list takes
        // "packageName".
        assertEquals("com.example.lineage", edit.getStringExtra("packagename"));

        overflow.performClick();
        Forum.popup().getContentView().findViewById(R.id.delete_post_tv).performClick();
        // Delete asks first. The dialog is found as the latest one, and its title confirms it is
        // the delete prompt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除帖子?", text(confirm.getWindow().getDecorView(), R.id.exit_title_tv));
        confirm.findViewById(R.id.exit_confirm_btn).performClick();
        Idle.until(a::isFinishing);
        // After the delete, the server answers result 0 for this forumid.
        assertEquals(0, Forum.detail(id, guid).get("result").getAsInt());
        // The edit intent was already consumed above, so the next started activity is the forum
        // page opened after deletion.
        Intent forum = shadowOf(a).getNextStartedActivity();
        assertEquals(GameLibraryDetailActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("forum", forum.getStringExtra("fragment"));
    }

    @Test
    public void editingLoadsThePostsTypeTextAndPictureAndSavesTheChanges() throws Exception {
        String guid = StubLogin.login("13800160004");
        String picture = "http://images.example/img/edit.png";
        int id = Forum.addPost("com.example.lineage", "攻略", "待修改的帖子", "<p>旧内容</p><img src=\"" + picture + "\">", guid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPostContentActivity.class)
                .putExtra("packagename", "com.example.lineage").putExtra("post_forumid", id);
        ModifyPostContentActivity m = Robolectric.buildActivity(ModifyPostContentActivity.class, intent).setup().get();
        EditText title = m.findViewById(R.id.modify_post_title_et);
        EditText content = m.findViewById(R.id.modify_post_content_et);
        TextView type = m.findViewById(R.id.modify_post_sel_classification_tv);
        // Loading is finished when the one stored picture has become an ImageSpan and the type
        // list has arrived.
        Idle.until(() -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 1
                && !((List<?>) Forum.field(m, "postTypeBeanList")).isEmpty());
        assertEquals("待修改的帖子", title.getText().toString());
        assertEquals("攻略", type.getText().toString());
        assertTrue(content.getText().toString().startsWith("旧内容"));
        // The editor writes the picture as a self-closing tag ("<img ... />") in its text, while
        // the stored content used "<img ...>".
        assertTrue(content.getText().toString().contains("<img src=\"" + picture + "\" />"));

        View release = m.findViewById(R.id.modify_post_release_ll);
        title.setText("");
        release.performClick();
        assertEquals("标题不能为空", Forum.toast());

        title.setText("改好的帖子");
        // Text appended after the picture must reach the server together with the title and type
        // changes.
        content.append("补充一句");
        m.findViewById(R.id.modify_post_sel_classification_ll).performClick();
        RecyclerView types = Forum.popup().getContentView()
                .findViewById(R.id.release_post_classification_rv);
        Idle.until(() -> row(types, 2) != null);
        assertEquals(Arrays.asList("攻略", "求助", "闲聊"), texts(types, R.id.release_post_type_tv));
        // Row 1 of the three types is "求助".
        row(types, 1).performClick();
        release.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_confirm_btn).performClick();
        // the screen's own permission request is a started activity too: wait for the forum's page
        Idle.until(() -> shadowOf(m).peekNextStartedActivity() != null && shadowOf(m).peekNextStartedActivity().getComponent() != null
                && GameLibraryDetailActivity.class.getName().equals(shadowOf(m).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals("forum", shadowOf(m).getNextStartedActivity().getStringExtra("fragment"));

        // The post is read back without user data: the new title and type, and the picture in its
        // original tag form.
        JsonObject saved = Forum.post(Forum.API + "getForumDetailNotContainUser", "forumid=" + id).getAsJsonObject("data");
        assertEquals("改好的帖子", saved.get("title").getAsString());
        assertEquals("求助", saved.get("tagname").getAsString());
        assertTrue(saved.get("content").getAsString().contains("<img src=\"" + picture + "\">"));
        // The per-user detail also carries the appended text, so both read paths agree.
        assertTrue(data(id, guid).get("content").getAsString().contains("补充一句"));
    }

    @Test
    public void aPostWhoseLoadingFailsClosesItsWaitAndCanStillBeShared() throws Exception {
        int id = Forum.postId("com.example.dragon", "龙族副本打法");
        // The post id is fetched before the faults, since only the detail and reply endpoints are
        // made to give no answer.
        StubLogin.fault(Forum.API + "getForumDetail", null);
        StubLogin.fault(Forum.API + "answerList", null);
        PostDetailActivity a = Forum.openPost(id, "com.example.dragon", "攻略", 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        Idle.until(() -> !loading.isShowing() && "网络出现了问题".equals(Forum.toast()));

        a.findViewById(R.id.post_detail_share_ll).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share link still ends in the forumid from the intent even though the detail never
        // loaded.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("forumdetail4share.jsp?forumid=" + id));
    }

    private static ModifyPostContentActivity edit(int id) {
        // Opens the edit screen for a post in the lineage forum, running it through to resume so
        // the detail load starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPostContentActivity.class)
                .putExtra("packagename", "com.example.lineage").putExtra("post_forumid", id);
        return Robolectric.buildActivity(ModifyPostContentActivity.class, intent).setup().get();
    }

    @Test
    public void editingKeepsEachPictureAndTheTextAndTellsWhenUploadOrSavingFails() throws Exception {
        String guid = StubLogin.login("13800160004");
        String first = "http://images.example/img/edit-1.png", second = "http://images.example/img/edit-2.png";
        // A post kept with its pictures in the form the editor writes them (<img ... />) and the plain one.
        JsonObject post = new JsonObject(), data = new JsonObject();
        data.addProperty("tagname", "攻略");
        data.addProperty("title", "两张图");
        data.addProperty("content", "<p>开头</p><img src=\"" + first + "\" /><p>中间</p><img src=\"" + second + "\">");
        post.addProperty("result", 1);
        post.add("data", data);
        // A fault with a body replaces the detail answer whatever forumid is asked for, so edit(0)
        // loads this hand-built post.
        StubLogin.fault(Forum.API + "getForumDetailNotContainUser", post.toString());
        EditText content = edit(0).findViewById(R.id.modify_post_content_et);
        Idle.until(() -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 2);
        String body = content.getText().toString();
        int one = body.indexOf("<img src=\"" + first + "\" />"), middle = body.indexOf("中间");
        // Both tag forms in the stored content, self-closing and plain, come out as self-closing
        // tags, kept in their original order around the middle text.
        assertTrue(body, one >= 0 && one < middle && middle < body.indexOf("<img src=\"" + second + "\" />"));

        // A picture whose address no longer answers: the text stays, with a message.
        data.addProperty("content", "<p>图没了</p><img src=\"http://forum.example/gone\">");
        // The same object is serialised again after its content changes, so the second editor
        // loads only the picture that no longer answers.
        StubLogin.fault(Forum.API + "getForumDetailNotContainUser", post.toString());
        EditText gone = edit(0).findViewById(R.id.modify_post_content_et);
        Idle.until(() -> gone.getText().toString().startsWith("图没了") && "网络出现了问题".equals(Forum.toast()));

        ModifyPostContentActivity m = edit(Forum.addPost("com.example.lineage", "攻略", "只有文字", "<p>只有文字的内容</p>", guid));
        EditText text = m.findViewById(R.id.modify_post_content_et);
        Idle.until(() -> text.getText().toString().startsWith("只有文字的内容"));
        // A picker that gives no file path, then an upload the server turns down.
        m.findViewById(R.id.modify_post_add_picture_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        Uri document = Forum.pickedPicture();
        // Clearing Gallery.path leaves the picked Uri with a readable stream but no file path, yet
        // the upload still succeeds.
        Gallery.path = null;
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        Idle.until(() -> text.getText().toString().contains("<img src=\"http://images.example/upload/"));
        // From here on, the upload endpoint answers result 0, and the next picked picture brings
        // the upload-failure toast.
        StubLogin.fault("/dcssm/fileupload/img", "{\"result\":0}");
        m.findViewById(R.id.modify_post_add_picture_iv).performClick();
        pick = shadowOf(m).getNextStartedActivityForResult();
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Forum.pickedPicture()));
        Idle.until(() -> "图片上传失败".equals(Forum.toast()));

        // Saving turned down, then with no answer: the wait closes with a message each time.
        StubLogin.fault(Forum.API + "updateForum", "{\"result\":0}");
        m.findViewById(R.id.modify_post_release_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_confirm_btn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Idle.until(() -> !loading.isShowing() && "修改失败".equals(Forum.toast()));
        // A null fault then leaves the save with no answer, and the wait ends only when the
        // network-error toast shows.
        StubLogin.fault(Forum.API + "updateForum", null);
        m.findViewById(R.id.modify_post_release_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_confirm_btn).performClick();
        Idle.until(() -> !loading.isShowing() && "网络出现了问题".equals(Forum.toast()));
    }
}
