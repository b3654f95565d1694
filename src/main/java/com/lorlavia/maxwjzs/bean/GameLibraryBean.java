/*
 * Models a game library response: a result string, a reason string and a list of game entries.
 * Each entry carries cover, icon, title, publisher and package text, two double scores, an int
 * count, and three lists of tag records that share one tag type. The toString methods nest, so
 * printing the outer object prints every entry and, through them, every tag. The entry and tag
 * classes are inner rather than static, which ties each instance to an enclosing object.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class GameLibraryBean {

    /**
     * Kept as a String, not the int used by the group and recharge-sort beans.
     */
    private String result;
    /**
     * Stored as given alongside result, and nothing here sets or clears it based on result.
     */
    private String reason;
    private List<DatalistBean> datalist;

    @Override
    public String toString() {
        return "GameLibraryBean{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", datalist=" + datalist +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DatalistBean> datalist) {
        this.datalist = datalist;
    }

    /**
     * Non-static inner class, so creating one from outside needs an existing GameLibraryBean, as
     * in outer.new DatalistBean(), and each instance holds a reference to that outer object.
     */
    public class DatalistBean {

        private String coverpic;
        private String packagename;
        /**
         * Doubles default to 0.0, so an entry never given a rating cannot be told apart from one
         * rated 0.0 by this field alone.
         */
        private double rating;
        private String pagetitle;
        private double myselfsetscore;
        private String publisher;
        private int moduleaccount;
        private String icon;
        /**
         * All three lists reuse TagsBean, so tags, languages and platforms each hold name-plus-id
         * pairs, and the list an item sits in is the only thing marking its kind.
         */
        private List<TagsBean> tags;
        private List<TagsBean> languages;
        private List<TagsBean> platforms;

        @Override
        public String toString() {
            return "DatalistBean{" +
                    "coverpic='" + coverpic + '\'' +
                    ", packagename='" + packagename + '\'' +
                    ", rating=" + rating +
                    ", pagetitle='" + pagetitle + '\'' +
                    ", myselfsetscore=" + myselfsetscore +
                    ", publisher='" + publisher + '\'' +
                    ", moduleaccount=" + moduleaccount +
                    ", icon='" + icon + '\'' +
                    ", tags=" + tags +
                    ", languages=" + languages +
                    ", platforms=" + platforms +
                    '}';
        }

        public String getCoverpic() {
            return coverpic;
        }

        public void setCoverpic(String coverpic) {
            this.coverpic = coverpic;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public double getRating() {
            return rating;
        }

        public void setRating(double rating) {
            this.rating = rating;
        }

        public String getPagetitle() {
            return pagetitle;
        }

        public void setPagetitle(String pagetitle) {
            this.pagetitle = pagetitle;
        }

        public double getMyselfsetscore() {
            return myselfsetscore;
        }

        public void setMyselfsetscore(double myselfsetscore) {
            this.myselfsetscore = myselfsetscore;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public int getModuleaccount() {
            return moduleaccount;
        }

        public void setModuleaccount(int moduleaccount) {
            this.moduleaccount = moduleaccount;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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

        public List<TagsBean> getPlatforms() {
            return platforms;
        }

        public void setPlatforms(List<TagsBean> platforms) {
            this.platforms = platforms;
        }

        /**
         * Also non-static and nested one level deeper, so an instance needs a DatalistBean, which
         * in turn needs a GameLibraryBean.
         */
        public class TagsBean {

            private String tagname;
            /**
             * An int id here, while GameLibraryDetailBean keeps its tag id as a String.
             */
            private int articletagid;

            @Override
            public String toString() {
                return "TagsBean{" +
                        "tagname='" + tagname + '\'' +
                        ", articletagid=" + articletagid +
                        '}';
            }

            public String getTagname() {
                return tagname;
            }

            public void setTagname(String tagname) {
                this.tagname = tagname;
            }

            public int getArticletagid() {
                return articletagid;
            }

            public void setArticletagid(int articletagid) {
                this.articletagid = articletagid;
            }

        }
    }
}
