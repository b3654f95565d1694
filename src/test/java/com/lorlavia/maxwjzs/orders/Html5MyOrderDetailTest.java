/*
 * Checks that Html5MyOrderDetailActivity loads the order page for the logged-in user, sending the
 * user's guid as a request header and exposing the AndroidtoJs bridge under the name "android".
 */
package com.lorlavia.maxwjzs.orders;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.web.AndroidtoJs;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web order page: loaded for the logged-in user, with the AndroidtoJs bridge as "android". */
@RunWith(RobolectricTestRunner.class)
public class Html5MyOrderDetailTest {

    @Test
    public void showsTheOrderPageWithTheBridge() throws Exception {
        String guid = StubLogin.login("13700180031");
        Html5MyOrderDetailActivity a = Robolectric.buildActivity(Html5MyOrderDetailActivity.class).setup().get();
        // The WebView is the first child added to html5_web_layout, not a view declared with its
        // own id.
        WebView web = (WebView) ((FrameLayout) a.findViewById(R.id.html5_web_layout)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://shop.example/dcssm/maxweb2.0/4pc/myOrder.jsp", shadow.getLastLoadedUrl());
        assertEquals(guid, shadow.getLastAdditionalHttpHeaders().get("userguidv2"));
        assertTrue(shadow.getJavascriptInterface("android") instanceof AndroidtoJs);
        // getApp must return the activity that was just created.
        assertEquals(a, Html5MyOrderDetailActivity.getApp());
    }
}
