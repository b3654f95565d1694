/*
 * Shows the privacy agreement web page inside this screen under a yellow status bar, and the back
 * row just runs the normal back action.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.model.HttpCallback;

import niorgai.StatusBarCompat;

public class PersonAgreeActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    LinearLayout my_order_back_ll;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFE400"));
        setContentView(R.layout.layout_personagree);
        initView();
        initData();
    }
    private void initData() {
        my_order_back_ll.setOnClickListener(this);
        webView.loadUrl("https://app.example/dcssm/maxweb2.0/4pc/privacy.html");   // 加载在线html网页
        // Loading the link into the same view and returning true keeps every link the user taps
        // inside this WebView instead of handing it to a browser app.
        webView.setWebViewClient(new WebViewClient(){   // 不重新打开webView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Caching is switched off, so each visit fetches the page from the network again rather
        // than showing a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    private void initView() {
        my_order_back_ll=findViewById(R.id.my_order_back_ll);
        webView=findViewById(R.id.webView);


    }
    /**
     * Both HTTP callbacks are left empty because this class sends no requests of its own.
     */
    @Override
    public void onSuccess(Object data, int type) {

    }

    @Override
    public void onClick(View v) {
        // Only the back row has a case; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.my_order_back_ll:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onError(String msg, int code) {

    }
}
