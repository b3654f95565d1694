/*
 * Hosts an H5 page in an Html5WebView built in code. It exposes AndroidtoJs to page script as
 * "android" and loads the page with the user's userguidv2 as a request header. Title and URL come
 * from getPageTitle and getPageUrl, which subclasses override to show other pages. The back key
 * walks web history before closing the screen, and onDestroy detaches and destroys the WebView and
 * clears the static instance.
 */
package com.lorlavia.maxwjzs.view.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.view.activiy.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单H5页面，页面JS通过"android"调用AndroidtoJs
 */
public class Html5MyOrderDetailActivity extends BaseActivity {
    /**
     * Shared with subclasses, which also set it in onCreate. onDestroy clears it only if it still
     * points at the instance being destroyed, so an older page closing does not wipe a newer one.
     */
    private static Activity app;
    protected Html5WebView mWebView;

    //当前打开的H5页面（客服从这里打开）
    public static Activity getApp() {
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5_web);
        app = this;
        ((TextView) findViewById(R.id.html5_title_tv)).setText(getPageTitle());
        LinearLayout backLl = findViewById(R.id.html5_back_ll);
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout layout = findViewById(R.id.html5_web_layout);
        // Built with the application context rather than the activity, then added to the frame to
        // fill it.
        mWebView = new Html5WebView(getApplicationContext());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(mWebView);
        mWebView.addJavascriptInterface(new AndroidtoJs(this, this), "android");
        //页面按请求头识别用户
        Map<String, String> header = new HashMap<>();
        // The header goes only with this first load. Links followed later through Html5WebView's
        // shouldOverrideUrlLoading load without it.
        header.put("userguidv2", new SharePreferenceUtil(this, "loginUser").getUserguidv2());
        mWebView.loadUrl(getPageUrl(), header);
    }

    protected String getPageTitle() {
        return "我的订单";
    }

    protected String getPageUrl() {
        return "https://shop.example/dcssm/maxweb2.0/4pc/myOrder.jsp";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (app == this) {
            app = null;
        }
        super.onDestroy();
    }
}
