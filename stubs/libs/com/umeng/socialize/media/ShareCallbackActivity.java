/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the activity a share platform calls back
 * into. Here the share's outcome comes back through UMShareAPI.onActivityResult, so it only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
