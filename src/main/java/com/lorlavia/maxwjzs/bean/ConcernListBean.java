/*
 * Carries one page of followed games: result, and a data list whose entries hold the package name,
 * page title, rating, publisher, icon, recharge flag, and two TagsBean lists for tags and
 * languages. TagsBean serves both lists because each item is only a tagname. It is a plain holder
 * with no checks, so absent object fields are null and absent ints are 0.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * The user's followed games, one page of them (UserGameAss/userloveapps). result is 1 while the
 * page has games.
 */
public class ConcernListBean {

    /**
     * A primitive, so a reply without it reads as 0, which is not the 1 of a page with games.
     */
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

    public static class DataBean {
        private String packagename;
        private String pagetitle;
        /**
         * In half steps, written as "4" or "4.5".
         */
        private String rating;
        private String publisher;
        private String icon;
        /**
         * 1 when the game can be recharged.
         */
        private int moduleaccount;
        private List<TagsBean> tags;
        /**
         * Also typed TagsBean, so a language name is read with getTagname.
         */
        private List<TagsBean> languages;

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getPagetitle() {
            return pagetitle;
        }

        public void setPagetitle(String pagetitle) {
            this.pagetitle = pagetitle;
        }

        /**
         * Returns the text unparsed. A caller that needs a number parses it, e.g. "4.5" becomes
         * 4.5f.
         */
        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * An absent value reads as 0, which is not the 1 that marks a rechargeable game.
         */
        public int getModuleaccount() {
            return moduleaccount;
        }

        public void setModuleaccount(int moduleaccount) {
            this.moduleaccount = moduleaccount;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public List<TagsBean> getLanguages() {
            return languages;
        }

        public void setLanguages(List<TagsBean> languages) {
            this.languages = languages;
        }

        public static class TagsBean {
            private String tagname;

            public String getTagname() {
                return tagname;
            }

            public void setTagname(String tagname) {
                this.tagname = tagname;
            }
        }
    }
}
