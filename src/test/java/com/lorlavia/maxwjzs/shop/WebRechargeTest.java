/*
 * Robolectric tests that open the web screens and read, through the WebView's shadow, the URL and
 * headers it loaded. They call the AndroidtoJs object registered under "android" directly, where
 * page script would. Pages are also fetched from the stub server to check that they hold what the
 * bridge expects, and orders made through the bridge are read back with Shop.orders. The open
 * helper launches a screen and clears the Intents it started, so next reports only what a later
 * bridge call starts.
 */
package com.lorlavia.maxwjzs.shop;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.receiver.NotifyReceiver;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.WebActivity;
import com.lorlavia.maxwjzs.view.web.AndroidtoJs;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;
import com.lorlavia.maxwjzs.view.web.Html5kefuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web recharge and order pages with the AndroidtoJs bridge, and the banner's activity page. */
@RunWith(RobolectricTestRunner.class)
public class WebRechargeTest {
    /**
     * Every loaded URL is this base plus a page name and a query. The stub server serves the same
     * pages under its path.
     */
    private static final String PAGES = "https://shop.example/dcssm/maxweb2.0/4pc/";

    /**
     * The type bound means Html5RechargeSortActivity is a Html5MyOrderDetailActivity, so both
     * screens go through this helper.
     */
    private static <T extends Html5MyOrderDetailActivity> T open(Class<T> screen, Intent extras) {
        T a = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private static WebView web(android.app.Activity a) {
        // The WebView is the layout's first child, not a view found by an id.
        return (WebView) ((ViewGroup) a.findViewById(R.id.html5_web_layout)).getChildAt(0);
    }

    private static AndroidtoJs bridge(android.app.Activity a) {
        return (AndroidtoJs) shadowOf(web(a)).getJavascriptInterface("android");
    }

    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Explicit Intents give their class name and implicit ones give their action, such as
        // ACTION_GET_CONTENT; null means nothing was started.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    @Test
    public void rechargePageTakesAnOrderThroughTheBridgeThatStaysUnpaid() throws Exception {
        String guid = StubLogin.login("13900400001");
        Html5RechargeSortActivity a = open(Html5RechargeSortActivity.class, new Intent().putExtra("type", "gameid").putExtra("gameid", 101));
        // The type and gameid extras become the page's query string.
        assertEquals(PAGES + "recharge.jsp?type=gameid&gameid=101", shadowOf(web(a)).getLastLoadedUrl());
        // The guid is sent as the userguidv2 header, and the bridge hands it to the page as well.
        assertEquals(guid, shadowOf(web(a)).getLastAdditionalHttpHeaders().get("userguidv2"));
        assertTrue(StubLogin.post("/dcssm/maxweb2.0/4pc/recharge.jsp", "type=gameid&gameid=101").contains("JsToJavaPay"));
        AndroidtoJs js = bridge(a);
        assertEquals(guid, js.getParamFromApp());

        // System.out is swapped for a buffer so the bridge's output can be searched. It is
        // restored in finally, so a throwing call cannot leave later tests writing to the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            // An empty orderNo makes a new order from these fields.
            js.JsToJavaPay("{\"gameid\":\"101\",\"items\":\"10101_2\",\"coupons\":\"\",\"gameserver\":\"1011\",\"usergameid\":\"web1\","
                    + "\"usergamepwd\":\"pw\",\"paychannel\":\"alipay\",\"paytype\":\"app\",\"buyerMessage\":\"\",\"accountType\":\"1012\",\"orderNo\":\"\"}");
        } finally {
            System.setOut(out);
        }
        // the game account's password is not written to the log
        assertFalse(log.toString("UTF-8").contains("usergamepwd"));
        // Payment fails here too. The recharge screen finishes into the order detail screen, and
        // the order is kept unpaid with an amount of 12.
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertEquals(Html5MyOrderDetailActivity.class.getName(), next(a));
        JsonObject o = Shop.orders(guid).getAsJsonArray("datalist").get(0).getAsJsonObject();
        assertEquals(12, o.get("amount").getAsInt());
        assertEquals("待支付", o.get("orderstatustext").getAsString());

        // the order page lists it, and paying it again from there makes no new order
        Html5MyOrderDetailActivity orders = open(Html5MyOrderDetailActivity.class, new Intent());
        assertEquals(PAGES + "myOrder.jsp", shadowOf(web(orders)).getLastLoadedUrl());
        assertTrue(StubLogin.post("/dcssm/maxweb2.0/4pc/myOrder.jsp", "userguidv2=" + guid).contains(o.get("orderno").getAsString()));
        // With an orderNo, the bridge pays the stored order instead of making one: the list stays
        // at one order, still at status 0.
        bridge(orders).JsToJavaPay("{\"orderNo\":\"" + o.get("orderno").getAsString() + "\",\"paychannel\":\"weixin\",\"paytype\":\"app\"}");
        Idle.until(orders::isFinishing);
        assertEquals(1, Shop.orders(guid).getAsJsonArray("datalist").size());
        assertEquals(0, Shop.orders(guid).getAsJsonArray("datalist").get(0).getAsJsonObject().get("orderstatus").getAsInt());
    }

    @Test
    public void bridgeCallsOfThePage() throws Exception {
        StubLogin.login("13900400002");
        // Without extras, the page is loaded with type=Sort.
        Html5RechargeSortActivity a = open(Html5RechargeSortActivity.class, new Intent());
        assertEquals(PAGES + "recharge.jsp?type=Sort", shadowOf(web(a)).getLastLoadedUrl());
        AndroidtoJs js = bridge(a);
        // Each bridge call below starts one screen or action, which is read at once. getLogin
        // starts LoginActivity with the post extra set to 1.
        js.getLogin();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("post", 0));
        js.getNewComment();
        assertEquals("com.lorlavia.maxwjzs.view.activiy.ReplyLandlordActivity", next(a));
        js.getImage();
        assertEquals(Intent.ACTION_GET_CONTENT, next(a));
        new NotifyReceiver().onReceive(a, new Intent());
        js.Openkefu();
        assertEquals(Html5kefuActivity.class.getName(), next(a));
        js.onBackPressed();
        assertTrue(a.isFinishing());

        // an order the server refuses (no game account) is kept nowhere
        Html5RechargeSortActivity b = open(Html5RechargeSortActivity.class, new Intent().putExtra("type", "Sort"));
        bridge(b).JsToJavaPay("{\"gameid\":\"101\",\"items\":\"10101_1\",\"gameserver\":\"1011\",\"accountType\":\"1011\",\"usergameid\":\"\",\"usergamepwd\":\"\",\"paychannel\":\"alipay\"}");
        Idle.settle(1500);
        // Logging in again with the same number is used to get the guid for the query, since the
        // start of this test did not keep it.
        assertEquals(0, Shop.orders(StubLogin.login("13900400002")).get("result").getAsInt());

        // WebActivity finds its WebView by the id web_wv and turns initialaccountactivityid into
        // the activityDetail.jsp query.
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("initialaccountactivityid", "502")).setup().get();
        assertEquals(PAGES + "activityDetail.jsp?initialaccountactivityid=502", shadowOf((WebView) page.findViewById(R.id.web_wv)).getLastLoadedUrl());
        assertTrue(StubLogin.post("/dcssm/maxweb2.0/4pc/activityDetail.jsp", "initialaccountactivityid=502").contains("首充礼包"));
    }
}
