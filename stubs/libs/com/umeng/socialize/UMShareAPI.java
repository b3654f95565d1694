/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): receives the activity result of the share
 * that ShareAction handed to the platform's chooser and reports it to that share's listener: RESULT_OK
 * counts as a successful share (onResult), any other result as the user backing out (onCancel).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The request code ShareAction starts the chooser with. */
    public static final int REQUEST_CODE = 0x5348;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void setPending(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingPlatform == null) return;
        SHARE_MEDIA platform = pendingPlatform;
        UMShareListener listener = pendingListener;
        setPending(null, null);
        if (listener == null) return;
        // The chooser's result code alone decides success in this stub, whereas the Umeng SDK
        // takes the outcome from the platform's own reply.
        if (resultCode == Activity.RESULT_OK) listener.onResult(platform);
        else listener.onCancel(platform);
    }
}
