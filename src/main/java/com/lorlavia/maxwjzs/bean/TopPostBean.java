/*
 * Holds the pinned posts as result plus entries with the post's id, title, type name and praise
 * data; getters only, so values come from reflective parsing and a missing key reads as 0 or null.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * The pinned posts of a game's forum (getTopForumList).
 */
public class TopPostBean {

    private int result;
    private List<DatalistBean> datalist;

    public int getResult() {
        return result;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public static class DatalistBean {

        private int forumid;
        private String title;
        private String tagname;
        private int praisecount;
        private int userispraise;

        public int getForumid() {
            return forumid;
        }

        public String getTitle() {
            return title;
        }

        public String getTagname() {
            return tagname;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public int getUserispraise() {
            return userispraise;
        }
    }
}
