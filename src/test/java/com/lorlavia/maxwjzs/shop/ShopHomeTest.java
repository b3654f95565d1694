/*
 * Checks the recharge tab of MainActivity: which fragment it shows, and what the shop page's
 * banner and entries do, logged in or out. rechargeTab builds a fresh MainActivity into the main
 * field and switches to tab 1. next and the tests read started Intents from that field, so
 * rechargeTab must run first. banner waits for the shop page and takes the first banner page out
 * of ConvenientBanner's ViewPager.
 */
package com.lorlavia.maxwjzs.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.WebActivity;
import com.lorlavia.maxwjzs.view.fragment.SellGameAccountFragment;
import com.lorlavia.maxwjzs.view.fragment.ShoppingMallFirstFragment;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge tab (BaseActivity.switchFragment(1), RechargeFragment) and the shop's first page. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

    /**
     * Set by each rechargeTab call; a second call replaces it, so later reads see the newer
     * activity.
     */
    private MainActivity main;

    private Fragment rechargeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling before the clear also drops launches queued during setup. Idling after the switch
        // lets the fragment transaction run before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        main.switchFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String next() {
        Intent i = shadowOf(main).getNextStartedActivity();
        // Null when nothing was started, so assertNull(next()) checks that there was no launch.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The shop page with its banner loaded; answers the banner's first page. */
    private static View banner(Fragment shop) throws Exception {
        View page = shop.getView();
        // The first entry line turning visible marks the page as loaded.
        Idle.until(() -> page.findViewById(R.id.shopping_mall_first_line_ll).getVisibility() == View.VISIBLE);
        ConvenientBanner cb = page.findViewById(R.id.rechargeCb);
        ViewPager vp = null;
        // Only the banner's direct children are searched; with no ViewPager among them, vp stays
        // null and the assertion below throws.
        for (int i = 0; i < cb.getChildCount(); i++) {
            if (cb.getChildAt(i) instanceof ViewPager) vp = (ViewPager) cb.getChildAt(i);
        }
        assertEquals(2, vp.getAdapter().getCount());
        // instantiateItem yields the view of page 0, the first of the two banner entries.
        return (View) vp.getAdapter().instantiateItem(vp, 0);
    }

    @Test
    public void loggedInTabShowsTheShopWhoseEntriesOpenTheirScreens() throws Exception {
        StubLogin.login("13900300001");
        Fragment shop = rechargeTab();
        assertTrue(shop instanceof ShoppingMallFirstFragment);
        View first = banner(shop);
        // Half a second with no launch shows that loading the banner alone opens no screen.
        Idle.settle(500);
        assertNull(next());
        first.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The first banner entry passes its activity id to WebActivity as the String "501".
        assertEquals("501", web.getStringExtra("initialaccountactivityid"));
        shop.getView().findViewById(R.id.shopping_mall_recharge_ll).performClick();
        assertEquals(Html5RechargeSortActivity.class.getName(), next());
        shop.getView().findViewById(R.id.shopping_mall_my_order_ll).performClick();
        assertEquals(Html5MyOrderDetailActivity.class.getName(), next());
        shop.getView().findViewById(R.id.shopping_mall_customer_service_ll).performClick();
        Intent kefu = shadowOf(main).getNextStartedActivity();
        assertEquals(KeFuActivity.class.getName(), kefu.getComponent().getClassName());
        assertEquals("recharge", kefu.getStringExtra("data"));
    }

    @Test
    public void accountTabIsShownWhenComingFromAnAccount() throws Exception {
        StubLogin.login("13900300002");
        // A stored "into" of heroRoleDetailFragment makes the tab show SellGameAccountFragment
        // instead of the shop; commit writes it before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("heroRoleDetail", Context.MODE_PRIVATE).edit()
                .putString("into", "heroRoleDetailFragment").commit();
        assertTrue(rechargeTab() instanceof SellGameAccountFragment);
    }

    @Test
    public void loggedOutTheOrdersAskForLoginAndTheShopEntriesToo() throws Exception {
        Fragment shop = rechargeTab();
        // Logged out, the screen shows the re-login toast and opens LoginActivity by itself, and
        // next consumes that launch.
        Idle.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), next());
        banner(shop).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next());
        for (int id : new int[]{R.id.shopping_mall_recharge_ll, R.id.shopping_mall_my_order_ll, R.id.shopping_mall_customer_service_ll}) {
            // Resetting each round makes the assertion see this click's toast. These entries start
            // MainActivity with position "4" rather than LoginActivity.
            ShadowToast.reset();
            shop.getView().findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("4", login.getStringExtra("position"));
        }
    }

    @Test
    public void shopEntriesShowWhenTheBannerFailsOrIsEmpty() throws Exception {
        StubLogin.login("13900300003");
        // The banner answers with result 0 and an empty list.
        StubLogin.fault("/dcssm/InitialAccount_Activity/getInitialAccount_ActivityByTypeID", "{\"result\":0,\"datalist\":[]}");
        ShoppingMallFirstFragment shop = (ShoppingMallFirstFragment) rechargeTab();
        View page = shop.getView();
        // In both the empty and the failed case, the entry lines show and the loading dialog is
        // closed.
        Idle.until(() -> page.findViewById(R.id.shopping_mall_second_line_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.shopping_mall_first_line_ll).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a banner request that gets no answer
        StubLogin.fault("/dcssm/InitialAccount_Activity/getInitialAccount_ActivityByTypeID", null);
        // A second rechargeTab builds a new MainActivity, so the changed fault applies to a fresh
        // banner request.
        View failed = rechargeTab().getView();
        Idle.until(() -> failed.findViewById(R.id.shopping_mall_second_line_ll).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
