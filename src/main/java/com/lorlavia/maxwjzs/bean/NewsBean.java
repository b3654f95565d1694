/*
 * Holds a result code and a list of DataBean article records. The records carry ids, texts,
 * picture and icon addresses, and counts. Neither class overrides toString, so printing either
 * yields Object's class-name-and-hash text, not the field values. Every getter returns what its
 * setter last stored.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class NewsBean {

    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested record for one article; it can be built as new NewsBean.DataBean() without an
     * outer instance.
     */
    public static class DataBean {

        private int DC_Article_Data_ID;
        /**
         * Kept as a String, unlike the long date in NewKeFuBean.
         */
        private String InputDate;
        private String Title;
        private int PraiseCount;
        private String PictureAddress;
        private int Forum_ID;
        private String Content;
        private String IconAddress;
        /**
         * Reached only through getCollectCount and setCollectCount; no accessor uses the name
         * ReplyForumCount.
         */
        private int ReplyForumCount;

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getIconAddress() {
            return IconAddress;
        }

        public void setIconAddress(String iconAddress) {
            IconAddress = iconAddress;
        }

        public String getInputDate() {
            return InputDate;
        }

        public void setInputDate(String inputDate) {
            InputDate = inputDate;
        }

        public int getDC_Article_Data_ID() {
            return DC_Article_Data_ID;
        }

        /**
         * The parameter is named dcArticleDataID, but the field is DC_Article_Data_ID. Because the
         * names differ, the bare assignment targets the field.
         */
        public void setDC_Article_Data_ID(int dcArticleDataID) {
            DC_Article_Data_ID = dcArticleDataID;
        }

        public int getPraiseCount() {
            return PraiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            PraiseCount = praiseCount;
        }

        public String getPictureAddress() {
            return PictureAddress;
        }

        public void setPictureAddress(String pictureAddress) {
            PictureAddress = pictureAddress;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getForum_ID() {
            return Forum_ID;
        }

        public void setForum_ID(int forumID) {
            Forum_ID = forumID;
        }

        /**
         * Returns the ReplyForumCount field. A value stored by setCollectCount(7), for example,
         * comes back here as 7.
         */
        public int getCollectCount() {
            return ReplyForumCount;
        }

        public void setCollectCount(int collectCount) {
            ReplyForumCount = collectCount;
        }
    }
}
