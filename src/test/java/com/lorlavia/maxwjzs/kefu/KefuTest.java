/*
 * Exercises customer service against the admin endpoints posted through StubLogin, which queue
 * notices, replies and notifications for a phone number. It covers the message centre list in
 * MainActivity with its long-press menu, the native chat KeFuActivity backed by MessageDB, the
 * notifications NotifyService posts from each poll, and the Html5kefuActivity WebView with its
 * "android" bridge and picture upload. The tests share state through the "KeFu" and "push_msg_sp"
 * preferences, MessageDB, and the broadcasts and notifications recorded by the shadowed
 * application. Each test logs in first, queues server data second, and only then opens a screen or
 * starts the service, so that the first fetch or poll already sees the data.
 */
package com.lorlavia.maxwjzs.kefu;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.bean.KeFuAnswerBean;
import com.lorlavia.maxwjzs.receiver.NotifyReceiver;
import com.lorlavia.maxwjzs.service.NotifyService;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.util.MessageDB;
import com.lorlavia.maxwjzs.view.activiy.CouponActivity;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;
import com.lorlavia.maxwjzs.view.activiy.LatestHDActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.ProposeActivity;
import com.lorlavia.maxwjzs.view.web.AndroidtoJs;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;
import com.lorlavia.maxwjzs.view.web.Html5kefuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service: the message centre, the chat, the web chat and the notifications that polling brings. */
@RunWith(RobolectricTestRunner.class)
public class KefuTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read flags the app writes here, such as "isRead", "CS_User_ID", "User_ID0" and "User_ID1",
     * are asserted on or seeded through this handle.
     */
    private final SharedPreferences kefu = app.getSharedPreferences("KeFu", Context.MODE_PRIVATE);

    private static void admin(String path, String phone, String more) throws Exception {
        // The form body is sent as given, so any value with non-ASCII text must already be passed
        // through enc.
        StubLogin.post("/admin/kefu/" + path, "phone=" + phone + "&" + more);
    }

    private static String enc(String s) throws Exception {
        // Form-encodes as UTF-8, so the Chinese titles and contents reach the server intact inside
        // the form body.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** NotifyService as the system runs it once login started it: it polls now and every 10 s. */
    private static void startNotifyService() {
        // create and then startCommand with flags 0 and startId 1, the same order the system uses
        // for a first start.
        Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        // Every notification posted so far, in the order the shadow keeps them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification(String text) {
        for (Notification n : notifications()) {
            // Matches the EXTRA_TEXT exactly. String.valueOf turns a missing text into "null"
            // instead of throwing, and the first match wins.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    private static String opens(Notification n) {
        // The class of the activity the notification's PendingIntent would start.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static List<String> chat(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.chat_tv);
            // The user's rows hold chat_tv and the agent's rows hold kefu_chat_tv. A row with
            // neither throws here.
            if (t == null) t = rv.getChildAt(i).findViewById(R.id.kefu_chat_tv);
            out.add(t.getText().toString());
        }
        return out;
    }

    private static void touch(View view, float y, long holdMillis) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0);
        view.dispatchTouchEvent(down);
        down.setLocation(20, view.getHeight() - 1); // once dispatched, the framework reuses the event for other touches
        // Advancing the clock 600 ms while the finger is down outlasts the default 500 ms
        // long-press timeout, so the menu opens. A hold of 0 skips idling, which makes the touch a
        // tap.
        if (holdMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // The up comes at the same point, 50 ms after the hold ends.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis + 50, MotionEvent.ACTION_UP, 20, y, 0));
    }

    @Test
    public void messageCentreShowsTheConversationsWithUnreadMarksAndItsMenuChangesThem() throws Exception {
        // The returned guid is what the chat page URL carries later in this test.
        String guid = StubLogin.login("13900001301");
        admin("notify", "13900001301", "title=" + enc("订单通知") + "&content=" + enc("您的订单已发货"));
        admin("reply", "13900001301", "content=" + enc("您好，有什么可以帮您？"));
        kefu.edit().putString("isitem", "2").commit(); // a read mark kept from a longer list
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.kefu_item_ll).performClick();
        // Idling lets the tab switch create the list before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = main.findViewById(R.id.kefu_lv);
        // the list, and the poll (the "notify" broadcast it sends) that marks the newest answers
        Idle.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2 && !kefu.getString("CS_User_ID", "").isEmpty());
        // The extra second lets the poll's broadcast finish writing the per-row User_ID keys
        // checked next.
        Idle.settle(1000);
        assertTrue(kefu.contains("User_ID0") && kefu.contains("User_ID1"));

        // The notices row comes first and the service row second.
        View notices = lv.getChildAt(0);
        View service = lv.getChildAt(1);
        assertEquals("系统通知", ((TextView) notices.findViewById(R.id.kefu_name_tv)).getText().toString());
        assertEquals("您的订单已发货", ((TextView) notices.findViewById(R.id.kefu_msg_tv)).getText().toString());
        // the rows' marks before the menu are left out: the app keeps one read flag for both rows, which each poll rewrites
        assertEquals("在线客服", ((TextView) service.findViewById(R.id.kefu_name_tv)).getText().toString());
        assertEquals("您好，有什么可以帮您？", ((TextView) service.findViewById(R.id.kefu_msg_tv)).getText().toString());

        // a long press on the notices row: its menu turns the row's mark over, and offers the other way next
        float noticesY = notices.getTop() + notices.getHeight() / 2f;
        // a press that ends in a cancel (a parent takes the gesture over) brings no menu
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, noticesY, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 20, noticesY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Idling 600 ms after the cancel passes the long-press time, so a popup would show by now
        // if the cancel had not stopped it.
        assertTrue(shadowOf(app).getLatestPopupWindow() == null || !shadowOf(app).getLatestPopupWindow().isShowing());
        // The mark's state depends on what the last poll wrote, so it is read here rather than
        // fixed, and the asserts below hold either way.
        boolean unread = lv.getChildAt(0).findViewById(R.id.kefu_unread_iv).getVisibility() == View.VISIBLE;
        touch(lv, noticesY, 600);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.popup_menu_lv);
        assertEquals(unread ? "标为已读" : "标为未读", menu.getAdapter().getItem(0));
        // Item 0 toggles the mark. A null view is enough for the menu's click handler.
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(unread ? View.INVISIBLE : View.VISIBLE, lv.getChildAt(0).findViewById(R.id.kefu_unread_iv).getVisibility());
        touch(lv, noticesY, 600);
        menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_lv);
        // The same row's next menu offers the opposite action.
        assertEquals(unread ? "标为未读" : "标为已读", menu.getAdapter().getItem(0));

        // a tap opens the conversation's page
        touch(lv, service.getTop() + service.getHeight() / 2f, 0);
        // Earlier actions may have started other activities, so started intents are skipped until
        // the chat page. If none is found, open becomes null and the loop throws.
        Intent open = shadowOf(main).getNextStartedActivity();
        while (!Html5kefuActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("http://service.example/dcssm/maxweb2.0/CustomerService/Customer/chat?userguid=" + guid,
                open.getStringExtra("click_url"));

        // a long press on the service row: deleting it leaves the notices row
        touch(lv, service.getTop() + service.getHeight() / 2f, 600);
        menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_lv);
        // The service row's menu holds delete at position 1.
        assertEquals("删除该聊天", menu.getAdapter().getItem(1));
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("系统通知", ((TextView) lv.getChildAt(0).findViewById(R.id.kefu_name_tv)).getText().toString());

        // a new answer told once the screen is gone
        controller.pause().stop().destroy();
        // No assertion follows. The step passes as long as handling this message after the
        // screen's destroy throws nothing while the looper idles.
        Manager.getInstance().sendSuccessMessage();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageCentreLetsGoOfItsLoadingDialogWhenTheListFails() throws Exception {
        StubLogin.login("13900001306");
        // the screen's two fetches (its view, then its resume) are refused
        StubLogin.post("/admin/fault", "path=/dcssm/maxweb2.0/CustomerService/Customer/getMessageCenter&times=2&body=" + enc("{\"result\":0}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.kefu_item_ll).performClick();
        // 1.5 s covers both refused fetches before the dialog is checked.
        Idle.settle(1500);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());

        // the two fetches get no answer
        StubLogin.post("/admin/fault", "path=/dcssm/maxweb2.0/CustomerService/Customer/getMessageCenter&times=2");
        // A fresh activity, so the dialog checked is the one raised for the unanswered fetches.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.kefu_item_ll).performClick();
        Idle.settle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPollWithTheServiceRowAloneStillTellsItsAnswer() throws Exception {
        String guid = StubLogin.login("13900001307");
        String url = "http://service.example/dcssm/maxweb2.0/CustomerService/Customer/chat?userguid=" + guid;
        // The reply carries only a CustomerService entry, with one unread message and redirectUrl
        // set to the chat URL, and no notices row.
        StubLogin.post("/admin/fault", "path=/dcssm/maxweb2.0/CustomerService/Customer/getMessageCenter&body=" + enc(
                "{\"result\":1,\"data\":[{\"dataType\":\"CustomerService\",\"Title\":\"在线客服\",\"Content\":\"马上为您处理\","
                        + "\"InputDate\":0,\"unReadNum\":1,\"Notification4User_ID\":\"7\",\"redirectUrl\":\"" + url + "\"}]}"));
        startNotifyService();
        Idle.until(() -> notification("马上为您处理") != null);
        // The notification opens the chat through the click_url extra, taken from that
        // redirectUrl.
        assertEquals(url, shadowOf(notification("马上为您处理").contentIntent).getSavedIntent().getStringExtra("click_url"));
    }

    @Test
    public void chatOpensAgainOnItsNewestMessagesAndBackLeavesIt() throws Exception {
        // The chat reads its history under this userId, the one the messages below are saved with.
        app.getSharedPreferences("push_msg_sp", Context.MODE_PRIVATE).edit().putString("userId", "u1308").commit();
        MessageDB db = new MessageDB(app);
        // 45 saved questions, 5 more than the screen shows.
        for (int i = 0; i < 45; i++) db.saveMsg("u1308", new KeFuAnswerBean.DatalistBean("问题" + i, "", 1));
        for (int visit = 0; visit < 2; visit++) {
            ActivityController<KeFuActivity> c = Robolectric.buildActivity(KeFuActivity.class).setup();
            // Each opening shows exactly 40. A second visit does not stack more history onto the
            // list.
            assertEquals(40, ((RecyclerView) c.get().findViewById(R.id.msg_listView)).getAdapter().getItemCount());
            c.pause().stop().destroy();
        }
        KeFuActivity chat = Robolectric.buildActivity(KeFuActivity.class).setup().get();
        // Keys other than back are not consumed and do not close the chat.
        assertFalse(chat.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(chat.isFinishing());
        assertTrue(chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(chat.isFinishing());
        // Back both finishes the chat and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        db.close();
    }

    @Test
    public void chatKeepsTheQuestionAndTheAgentsAnswerArrivesWhileItIsOpen() throws Exception {
        StubLogin.login("13900001302");
        startNotifyService();
        // The userId login stored, used below so MessageDB and the chat share one conversation.
        String user = app.getSharedPreferences("push_msg_sp", Context.MODE_PRIVATE).getString("userId", "");
        MessageDB db = new MessageDB(app);
        db.saveMsg(user, new KeFuAnswerBean.DatalistBean("上次的问题", "", 1));
        KeFuActivity chat = Robolectric.buildActivity(KeFuActivity.class,
                new Intent(app, KeFuActivity.class).putExtra("data", "me")).setup().get();
        RecyclerView rv = chat.findViewById(R.id.msg_listView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[上次的问题]", chat(rv).toString());

        ((EditText) chat.findViewById(R.id.msg_et)).setText("充值没有到账");
        chat.findViewById(R.id.send_message_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sent question appears at once, after the old one, before any server reply.
        assertEquals("[上次的问题, 充值没有到账]", chat(rv).toString());
        // The admin questions listing confirms the server received the text.
        Idle.until(() -> StubLogin.post("/admin/kefu/questions", "phone=13900001302").contains("充值没有到账"));

        admin("reply", "13900001302", "content=" + enc("已为您补发，请查收"));
        // Ten seconds is one poll interval, so the queued reply is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Idle.until(() -> chat(rv).contains("已为您补发，请查收"));
        // Three stored messages: the earlier question, the new one, and the agent's answer.
        assertEquals(3, db.getMsg(user, 0).size());
        // An answer arriving sets isRead to false; the default of true would fail the check.
        assertFalse(kefu.getBoolean("isRead", true));
        Idle.until(() -> notification("已为您补发，请查收") != null);
        assertEquals(Html5kefuActivity.class.getName(), opens(notification("已为您补发，请查收")));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Every broadcast of NotifyReceiver's action is limited to the app's own package.
            if (NotifyReceiver.BROADCAST_ACTION.equals(sent.getAction())) assertEquals(app.getPackageName(), sent.getPackage());
        }

        // the next polls bring the same answer again: it is kept once and told once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Idle.settle(500);
        // Still 3 stored messages and 1 notification, even though the later polls returned the
        // same answer.
        assertEquals(3, db.getMsg(user, 0).size());
        assertEquals(1, notifications().size());
        db.close();
    }

    @Test
    public void theOpenChatKeepsThePollEveryTenSeconds() throws Exception {
        StubLogin.login("13900001305");
        // The controller is kept so that starts the chat requests reach this same service
        // instance.
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        KeFuActivity chat = Robolectric.buildActivity(KeFuActivity.class,
                new Intent(app, KeFuActivity.class).putExtra("data", "me")).setup().get();
        // 25 s with the chat open; its starts of the service reach the running one, as the system hands them on
        for (int second = 0; second < 25; second++) {
            Idle.settle(100);
            // Drains each start the chat requested. startId second + 2 keeps every delivered start
            // distinct from the first start's 1.
            for (Intent again; (again = shadowOf(chat).getNextStartedService()) != null; ) {
                service.withIntent(again).startCommand(0, second + 2);
            }
            // One simulated second per pass, 25 in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        int polls = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("notify".equals(sent.getAction())) polls++;
        }
        // Polls at 0, 10 and 20 s make 3. Any extra poll triggered by the chat's starts would
        // raise the count.
        assertEquals(3, polls);
    }

    @Test
    public void pushedNoticesOpenTheScreenTheirTypeNames() throws Exception {
        StubLogin.login("13900001303");
        // type 2 opens the coupon screen.
        admin("notice", "13900001303", "type=2&title=" + enc("优惠券到账") + "&text=" + enc("您获得一张5元券"));
        startNotifyService();
        Idle.until(() -> notification("您获得一张5元券") != null);
        assertEquals(CouponActivity.class.getName(), opens(notification("您获得一张5元券")));

        // type 1 with a url opens the activities page, which receives that url in its "url" extra.
        admin("notice", "13900001303", "type=1&title=" + enc("新活动") + "&text=" + enc("周年庆开始了")
                + "&url=" + enc("http://news.example/hd/1.html"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Idle.until(() -> notification("周年庆开始了") != null);
        Intent page = shadowOf(notification("周年庆开始了").contentIntent).getSavedIntent();
        assertEquals(LatestHDActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/hd/1.html", page.getStringExtra("url"));

        admin("notify", "13900001303", "title=" + enc("订单通知") + "&content=" + enc("订单已完成"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Idle.until(() -> notification("订单已完成") != null);
        assertEquals(Html5MyOrderDetailActivity.class.getName(), opens(notification("订单已完成")));
        // A notify of an order also sets isRead to false.
        assertFalse(kefu.getBoolean("isRead", true));
    }

    /**
     * Native graphics mode makes Bitmap.compress below write real PNG bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void webChatLoadsItsPageWithTheBridgeAndUploadsAPickedPicture() throws Exception {
        String guid = StubLogin.login("13900001304");
        String url = "http://service.example/dcssm/maxweb2.0/CustomerService/Customer/chat?userguid=" + guid;
        ActivityController<Html5kefuActivity> controller = Robolectric.buildActivity(Html5kefuActivity.class,
                new Intent(app, Html5kefuActivity.class).putExtra("click_url", url)).setup();
        Html5kefuActivity web = controller.get();
        // The WebView is the first child of web_layout.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.web_layout)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getJavascriptInterface("android") instanceof AndroidtoJs);

        ((AndroidtoJs) shadowOf(view).getJavascriptInterface("android")).getImage();
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("kefu", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        // Hands the picker's answer back with the file's Uri, as the system would.
        shadowOf(web).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is done once the page is sent a javascript:setImage(...) call.
        Idle.until(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:setImage("));
        // Undoes JSON-escaped slashes, so \/upload\/a.png reads as /upload/a.png.
        String sent = shadowOf(view).getLastLoadedUrl().replace("\\/", "/");
        String served = sent.substring(sent.indexOf("/upload/"), sent.lastIndexOf('"'));
        try (java.io.InputStream in = new java.net.URL("http://images.example" + served).openStream()) {
            java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) got.write(b);
            // The bytes served back equal the picked file's bytes.
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), got.toByteArray()));
        }
        // Uploading did not change the picked file.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(picture.toPath()));

        // a photo, picked and sent, and the page left before the server answers: the photo stays as it was
        File photo = File.createTempFile("kefu", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64×64 PNG at quality 100 gives a file with real image content.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] taken = Files.readAllBytes(photo.toPath());
        ((AndroidtoJs) shadowOf(view).getJavascriptInterface("android")).getImage();
        pick = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The screen is destroyed before the upload's reply arrives.
        controller.pause().stop().destroy();
        // Waits until the shared OkHttp client has no running calls, so the upload has fully ended
        // before the file is compared.
        Idle.until(() -> ProposeActivity.client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
    }
}
