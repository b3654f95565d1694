/*
 * Shows in an Html5WebView the page of the activity whose id is the "initialaccountactivityid"
 * extra; the back bar finishes the screen.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.view.web.Html5WebView;

/**
 * 活动页：显示extra initialaccountactivityid那个活动的网页
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        LinearLayout web_back_ll = findViewById(R.id.web_back_ll);
        web_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Html5WebView web_wv = findViewById(R.id.web_wv);
        // The extra is appended unencoded. If it is absent, string concatenation inserts "null".
        web_wv.loadUrl("https://shop.example/dcssm/maxweb2.0/4pc/activityDetail.jsp?initialaccountactivityid="
                + getIntent().getStringExtra("initialaccountactivityid"));
    }
}
