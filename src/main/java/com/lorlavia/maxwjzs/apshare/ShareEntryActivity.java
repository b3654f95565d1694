/*
 * An Activity that inherits all its behaviour from Umeng's ShareCallbackActivity and adds nothing.
 */
package com.lorlavia.maxwjzs.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
