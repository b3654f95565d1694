/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the activity DingTalk calls back into after
 * a share. Here the share's outcome comes back through UMShareAPI.onActivityResult, so it only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
