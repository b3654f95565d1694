/*
 * Configures a WebView for H5 pages from either constructor. It turns on JavaScript and DOM
 * storage, fits pages to the screen, reads pages as UTF-8 by default, and keeps every followed
 * link inside this view.
 */
package com.lorlavia.maxwjzs.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载H5页面的WebView：开启JS和DOM存储，页面内的链接在本WebView中打开
 */
public class Html5WebView extends WebView {

    public Html5WebView(Context context) {
        super(context);
        init();
    }

    public Html5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays pages out at their own viewport width and zooms
        // out so they fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // BaseWebChromeClient overrides nothing, so pages get the default WebChromeClient
        // behaviour.
        setWebChromeClient(new BaseWebChromeClient());
    }

    /**
     * 页面的WebChromeClient，各页面按需覆写（如JS的alert、confirm）
     */
    public static class BaseWebChromeClient extends WebChromeClient {
    }
}
