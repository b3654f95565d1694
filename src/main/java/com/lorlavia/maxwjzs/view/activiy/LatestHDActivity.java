/*
 * Displays the page named by the url Intent extra in a WebView with JavaScript enabled and a
 * wide-viewport layout, and closes through a back bar that calls onBackPressed.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.util.CacheActivity;

public class LatestHDActivity extends BaseActivity {
    WebView latest_hd_wv;
    LinearLayout latest_hd_back_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_latest_hd);

        latest_hd_wv = (WebView) findViewById(R.id.latest_hd_wv);
        latest_hd_back_ll = (LinearLayout) findViewById(R.id.latest_hd_back_ll);

        // A plain WebViewClient keeps links the page opens inside this WebView instead of passing
        // them to another app.
        latest_hd_wv.setWebViewClient(new WebViewClient());

        WebSettings webSettings = latest_hd_wv.getSettings();

        webSettings.setJavaScriptEnabled(true);//加入这行代码，开启js

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); ///设置 图片自适应屏幕
        webSettings.setUseWideViewPort(true); ///设置 图片自适应屏幕

        String url = getIntent().getStringExtra("url");
        latest_hd_wv.loadUrl(url);

        latest_hd_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        CacheActivity.addActivity(this);
    }
}
