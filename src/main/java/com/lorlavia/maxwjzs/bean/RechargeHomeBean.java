/*
 * Serves two replies with one shape: the shop home's carousel fills result and datalist, while
 * each element of the broadcast array fills only articleid and title. Fields a reply does not
 * carry stay at 0 or null, so a broadcast item has a null datalist and a carousel reply has
 * articleid 0 and a null title.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * 商城首页：datalist是轮播的活动（getInitialAccount_ActivityByTypeID）；
 * 首页广播（GetArticleHomePageBroadcast）是此类的数组，每项一篇文章（title）
 */
public class RechargeHomeBean {

    private int result;
    private List<DatalistBean> datalist;
    private int articleid;
    /**
     * The broadcast article's title; distinct from DatalistBean's title, which belongs to a
     * carousel activity.
     */
    private String title;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DatalistBean> datalist) {
        this.datalist = datalist;
    }

    public int getArticleid() {
        return articleid;
    }

    public void setArticleid(int articleid) {
        this.articleid = articleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class DatalistBean {
        private int initialaccountactivityid;
        private String title;
        /**
         * The activity's picture as the server gives it; nothing is loaded here.
         */
        private String titlepicture;

        public int getInitialaccountactivityid() {
            return initialaccountactivityid;
        }

        public void setInitialaccountactivityid(int initialaccountactivityid) {
            this.initialaccountactivityid = initialaccountactivityid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitlepicture() {
            return titlepicture;
        }

        public void setTitlepicture(String titlepicture) {
            this.titlepicture = titlepicture;
        }
    }
}
