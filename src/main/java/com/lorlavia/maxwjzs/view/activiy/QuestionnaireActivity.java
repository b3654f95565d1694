/*
 * Shows a web survey in a WebView for the user whose guid arrives in the launching Intent, with
 * JavaScript enabled and wide-viewport layout. A back row on screen behaves like the system back
 * key, and the activity registers itself with CacheActivity once setup is done.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.util.CacheActivity;

public class QuestionnaireActivity extends BaseActivity {
	private WebView questionnaire_wv;
	private LinearLayout questionnaire_back_ll;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);

		questionnaire_wv=(WebView) findViewById(R.id.questionnaire_wv);
		questionnaire_back_ll=(LinearLayout) findViewById(R.id.questionnaire_back_ll);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to an external browser.
		questionnaire_wv.setWebViewClient(new WebViewClient());
		WebSettings webSettings = questionnaire_wv.getSettings();
		// Both variables read the settings of the same WebView.
		WebSettings settings = questionnaire_wv.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		Intent intent=getIntent();
		// If the extra is absent, userguid is null and string concatenation appends the text
		// "null" to the query.
		String userguid=intent.getStringExtra("userguid");
		// 加载需要显示的网页
		questionnaire_wv.loadUrl("https://survey.example/dcssm/maxweb2.0/survey.jsp?surveysubjectid=ebfd0ea3c22c4ffba3e44d370e0468d2&userguid="+userguid);

		questionnaire_back_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delegating to onBackPressed makes the back row act exactly like the hardware
				// back key.
				QuestionnaireActivity.this.onBackPressed();
			}
		});
		
		CacheActivity.addActivity(QuestionnaireActivity.this);
		
	}
}
