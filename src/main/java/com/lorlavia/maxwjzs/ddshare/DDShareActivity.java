package com.lorlavia.maxwjzs.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * 钉钉分享自定义类
 */
public class DDShareActivity extends DingCallBack

{
}
