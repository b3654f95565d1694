/*
 * Tests MainActivity's recommend tab and LatestHDActivity under Robolectric against the StubLogin
 * server. list() waits for the article list and the banner. title(), toEnd() and pull() then drive
 * the RecyclerView and the pull-to-refresh layout with real touch events. Paging, refresh, failed
 * requests, late replies and clicks are checked through item counts, toasts, dialogs and started
 * intents.
 */
package com.lorlavia.maxwjzs.news;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.LatestHDActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.NewPostActivity;
import com.lorlavia.maxwjzs.view.fragment.UpdataNewsFragment;
import com.lorlavia.maxwjzs.view.widget.IndictorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Recommend tab (banner and article list with paging) and the activity page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Ready means the adapter holds 9 items and the banner page has a des_tv. Both must hold,
     * because the banner and the list arrive by separate requests.
     */
    private static RecyclerView list(MainActivity activity) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.news_list_rv);
        // the banner comes by a request of its own
        Idle.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 9
                && activity.findViewById(R.id.newsup).findViewById(R.id.des_tv) != null);
        return rv;
    }

    private static String title(RecyclerView rv, int position) {
        // Scrolls first and idles the looper so a view holder is laid out and bound for that
        // position before its title is read.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_titel)).getText().toString();
    }

    private static void toEnd(RecyclerView rv) {
        // Scrolls to the last item, then by a large extra amount, so the list sits at its very end
        // and a pull-up reaches the refresh layout.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the finger 300dp down or up over the pull-to-refresh layout and lets go. */
    private static void pull(View layout, boolean down) {
        // Starts at mid-width, 20% down the height for a pull down and 80% for a pull up, and
        // travels 300dp converted to pixels. Ten moves 10 ms apart cover the distance evenly, and
        // the finger lifts at 120 ms. At density 1 and height 1000, a pull up goes from 800
        // through 770, 740 and so on to 500.
        float x = layout.getWidth() / 2f;
        float from = layout.getHeight() * (down ? 0.2f : 0.8f);
        float by = 300 * layout.getResources().getDisplayMetrics().density * (down ? 1 : -1);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + by * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from + by, 0));
    }

    @Test
    public void recommendTabShowsTheBannerWithItsIndicatorAndTheFirstPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = list(activity);

        assertEquals("日服周年庆活动汇总", title(rv, 1));
        TextView time = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_time);
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("分钟前"));
        assertEquals("冬季版本更新：新角色与限时活动上线",
                ((TextView) activity.findViewById(R.id.newsup).findViewById(R.id.des_tv)).getText().toString());

        IndictorView indicator = activity.findViewById(R.id.acty_main_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(0, indicator.getSelectIndex());
        // The banner indicator starts at 0 and has moved to 1 after five seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, indicator.getSelectIndex());
    }

    @Test
    public void pullUpLoadsTheNextPagesUntilOneIsEmptyAndPullDownReloadsTheFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = list(activity);
        View layout = activity.findViewById(R.id.news_refreshLayout);

        toEnd(rv);
        pull(layout, false);
        // Page two adds four items, making 13. A translationY of 0 shows that the layout has
        // released the pull.
        Idle.until(() -> rv.getAdapter().getItemCount() == 13 && rv.getTranslationY() == 0);
        assertEquals("充值到账时间说明", title(rv, 12));

        // page 3 is empty: nothing is added and the loading ends
        toEnd(rv);
        pull(layout, false);
        Idle.settle(1000);
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals(0f, rv.getTranslationY(), 0f);
        // the loading's timer (SystemClock.sleep, at once under Robolectric) tells of the empty page
        // a reply that came before an earlier pull's timer may already have told of it
        ShadowToast.reset();
        toEnd(rv);
        pull(layout, false);
        Idle.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(layout, true);
        // Pulling down at the top replaces the list with the first page's 9 items again.
        Idle.until(() -> rv.getAdapter().getItemCount() == 9);
        assertEquals("日服周年庆活动汇总", title(rv, 1));
    }

    @Test
    public void aFailedFirstPageClosesTheLoadingDialogWithAMessage() throws Exception {
        // Only the first page's list request fails. The error toast must appear, and the loading
        // dialog it used must have closed.
        StubLogin.fault("/dcssm/maxweb2.0/Article/Article/getArticleListForApp/zixun", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Idle.until(() -> "服务器加载错误，稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中", ((TextView) loading.findViewById(R.id.custom_loading_tv)).getText().toString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void repliesThatComeAfterTheScreenIsClosedAreDropped() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        list(controller.get());
        UpdataNewsFragment news = (UpdataNewsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // After destroy, the fragment's callbacks are called directly with a failure reply, a data
        // reply and an error. The test passes only if none of them throws.
        controller.pause().stop().destroy();
        news.onSuccess("{\"result\":0,\"message\":\"busy\"}", 2);
        news.onSuccess("{\"result\":1,\"data\":[{\"Title\":\"x\"}]}", 4);
        news.onError("java.net.SocketTimeoutException: timeout", 4);
    }

    @Test
    public void tappingAnArticleOrABannerPageOpensItsPost() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = list(activity);
        // Clears the activities started so far, so the next started intent must come from the
        // clicks below.
        shadowOf(activity).clearNextStartedActivities();

        // The item at position 2 opens NewPostActivity with post_forumid 5.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(5, post.getIntExtra("post_forumid", 0));

        ((View) activity.findViewById(R.id.newsup).findViewById(R.id.des_tv).getParent().getParent()).performClick();
        post = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, post.getIntExtra("post_forumid", 0));
    }

    @Test
    public void activityPageShowsItsUrlAndBackClosesIt() {
        // The page loads exactly the url extra, and its back button finishes the activity.
        Intent intent = new Intent(app, LatestHDActivity.class).putExtra("url", "http://news.example/hd/1.html");
        LatestHDActivity activity = Robolectric.buildActivity(LatestHDActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.latest_hd_wv);
        assertEquals("http://news.example/hd/1.html", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.latest_hd_back_ll).performClick();
        assertTrue(activity.isFinishing());
    }
}
