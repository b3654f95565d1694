/*
 * Reuses the order page's screen with the title "充值" and a recharge page URL that depends on the
 * "type" extra.
 */
package com.lorlavia.maxwjzs.view.web;

/**
 * 充值H5页面：extra type为"gameid"时打开extra gameid那个游戏的充值页，否则是游戏分类充值页
 */
public class Html5RechargeSortActivity extends Html5MyOrderDetailActivity {

    @Override
    protected String getPageTitle() {
        return "充值";
    }

    @Override
    protected String getPageUrl() {
        String url = "https://shop.example/dcssm/maxweb2.0/4pc/recharge.jsp";
        if ("gameid".equals(getIntent().getStringExtra("type"))) {
            // The gameid extra is read as an int, 0 if absent. With gameid 12 the query is
            // ?type=gameid&gameid=12; any other type gives ?type=Sort.
            return url + "?type=gameid&gameid=" + getIntent().getIntExtra("gameid", 0);
        }
        return url + "?type=Sort";
    }
}
