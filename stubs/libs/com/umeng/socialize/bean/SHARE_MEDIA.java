/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the platforms a share can go to, each with
 * the name the share board shows. The constant's name (e.g. WEIXIN) is what the app records.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * This stub has only five platforms; the Umeng enum has many more.
     */
    QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public String getShowWord() {
        return showWord;
    }
}
