/*
 * Holds the post header that getForumDetail returns, wrapped under data; getters only, so values
 * come from reflective parsing and a reply without data leaves getData() null.
 */
package com.lorlavia.maxwjzs.bean;

/**
 * A post's header as getForumDetail answers it: title, author, time, counts and the caller's praise.
 */
public class PostDetailDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String content;
        private String userguid;
        private String username;
        private String usericon;
        /**
         * Kept as the server's text; nothing here parses it into a date.
         */
        private String inputdate;
        private int praisecount;
        private int replyforumcount;
        /**
         * Numeric flag for whether the caller praised the post; a missing key reads as 0.
         */
        private int userispraise;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUserguid() {
            return userguid;
        }

        public String getUsername() {
            return username;
        }

        public String getUsericon() {
            return usericon;
        }

        public String getInputdate() {
            return inputdate;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public int getReplyforumcount() {
            return replyforumcount;
        }

        public int getUserispraise() {
            return userispraise;
        }
    }
}
