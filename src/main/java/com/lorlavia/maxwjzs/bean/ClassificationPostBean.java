/*
 * Holds a list of posts together with result and reason codes. Each post carries an author id,
 * name and icon, a title and content, praise and reply counts, lists of picture and tag strings,
 * an input date and a praise flag for the current user. Both the outer class and the nested class
 * implement Serializable, so a whole response can go through Java serialization. That works only
 * if the runtime List objects and their elements are serializable too, because the fields are
 * declared with the List interface. The classes have accessors and toString only, with no checks.
 */
package com.lorlavia.maxwjzs.bean;

import java.io.Serializable;
import java.util.List;

public class ClassificationPostBean implements Serializable {

    private int result;
    /**
     * An int code that reads as 0 when not set.
     */
    private int reason;
    /**
     * Null until it is set; an empty list and an unset list are different states.
     */
    private List<DatalistBean> datalist;

    @Override
    public String toString() {
        // Nested records appear through the list's toString, as in "[DatalistBean{...}, ...]".
        return "ClassificationPostBean{" +
                "result=" + result +
                ", reason=" + reason +
                ", datalist=" + datalist +
                '}';
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DatalistBean> datalist) {
        this.datalist = datalist;
    }

    /**
     * Declares Serializable itself, because the outer class being serializable does not make its
     * element type serializable.
     */
    public static class DatalistBean implements Serializable {

        private int userinfoid;
        private String title;
        private int forumid;
        private String content;
        /**
         * A flag held as a string, not a boolean.
         */
        private String ishaspic;
        private String username;
        private String usericon;
        /**
         * Praise and reply counts are plain ints with no bounds enforced here.
         */
        private int praisecount;
        private int replyforumcount;
        /**
         * May be null or empty; nothing here ties it to the value of ishaspic.
         */
        private List<String> picarray;
        /**
         * A list of tag strings; like the picture list, it may be null.
         */
        private List<String> tagarray;
        /**
         * Kept as the raw string; it is never parsed.
         */
        private String inputdate;
        /**
         * An int flag rather than a boolean.
         */
        private int userispraise;


        @Override
        public String toString() {
            return "DatalistBean{" +
                    "userinfoid=" + userinfoid +
                    ", title='" + title + '\'' +
                    ", forumid=" + forumid +
                    ", content='" + content + '\'' +
                    ", ishaspic='" + ishaspic + '\'' +
                    ", username='" + username + '\'' +
                    ", usericon='" + usericon + '\'' +
                    ", praisecount=" + praisecount +
                    ", replyforumcount=" + replyforumcount +
                    ", picarray=" + picarray +
                    ", tagarray=" + tagarray +
                    ", inputdate='" + inputdate + '\'' +
                    ", userispraise=" + userispraise +
                    '}';
        }

        public int getUserinfoid() {
            return userinfoid;
        }

        public void setUserinfoid(int userinfoid) {
            this.userinfoid = userinfoid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getForumid() {
            return forumid;
        }

        public void setForumid(int forumid) {
            this.forumid = forumid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIshaspic() {
            return ishaspic;
        }

        public void setIshaspic(String ishaspic) {
            this.ishaspic = ishaspic;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsericon() {
            return usericon;
        }

        public void setUsericon(String usericon) {
            this.usericon = usericon;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        public int getReplyforumcount() {
            return replyforumcount;
        }

        public void setReplyforumcount(int replyforumcount) {
            this.replyforumcount = replyforumcount;
        }

        public List<String> getPicarray() {
            return picarray;
        }

        public void setPicarray(List<String> picarray) {
            this.picarray = picarray;
        }

        public List<String> getTagarray() {
            return tagarray;
        }

        public void setTagarray(List<String> tagarray) {
            this.tagarray = tagarray;
        }

        public String getInputdate() {
            return inputdate;
        }

        public void setInputdate(String inputdate) {
            this.inputdate = inputdate;
        }

        public int getUserispraise() {
            return userispraise;
        }

        public void setUserispraise(int userispraise) {
            this.userispraise = userispraise;
        }
    }
}
