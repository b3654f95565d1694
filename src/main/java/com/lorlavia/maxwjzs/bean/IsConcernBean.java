/*
 * Holds details of one app page: an int flag, an icon URL, text fields for title, category,
 * version, update date, install range, rating, size, publisher and description, a cover picture,
 * and four lists of nested items. Paired getters and setters store and return every value as
 * given, and nothing is parsed, checked or defaulted. No toString is defined, so printing an
 * instance gives Object's class-name-and-hash form, unlike the other beans beside it.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class IsConcernBean{

    /**
     * Stored as an int rather than a boolean. This class gives its values no meaning, and an unset
     * one reads as 0.
     */
    private int userislovethisapp;
    private String iconURL;
    private String PageTitle;
    private String Category;
    private String Version;
    private String LastUpdate;
    /**
     * Install counts, version, rating and size are all Strings, so comparing them as numbers needs
     * parsing. For example, "9" sorts after "10" as text.
     */
    private String InstallsMin;
    private String InstallsMax;
    private String Rating;
    private String AppSize;
    private String Publisher;
    private String AppDesc;
    /**
     * The four lists start null. The setters store the caller's list itself, so later changes to
     * that list show through the getters.
     */
    private List<TagInfoBean> TagInfo;
    private List<LanguageInfoBean> LanguageInfo;
    private List<AppScreenShotBean> appScreenShot;
    private List<PingTaiBean> PingTai;
    private String CoverPic;

    public String getInstallsMin() {
        return InstallsMin;
    }

    public void setInstallsMin(String installsMin) {
        InstallsMin = installsMin;
    }

    public String getCoverPic() {
        return CoverPic;
    }

    public void setCoverPic(String coverPic) {
        CoverPic = coverPic;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public String getInstallsMax() {
        return InstallsMax;
    }

    public void setInstallsMax(String installsMax) {
        InstallsMax = installsMax;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getAppSize() {
        return AppSize;
    }

    public void setAppSize(String appSize) {
        AppSize = appSize;
    }

    public String getPageTitle() {
        return PageTitle;
    }

    public void setPageTitle(String pageTitle) {
        PageTitle = pageTitle;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public String getAppDesc() {
        return AppDesc;
    }

    public void setAppDesc(String appDesc) {
        AppDesc = appDesc;
    }

    public int getUserislovethisapp() {
        return userislovethisapp;
    }

    public void setUserislovethisapp(int userislovethisapp) {
        this.userislovethisapp = userislovethisapp;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public List<TagInfoBean> getTagInfo() {
        return TagInfo;
    }

    public void setTagInfo(List<TagInfoBean> tagInfo) {
        TagInfo = tagInfo;
    }

    public List<LanguageInfoBean> getLanguageInfo() {
        return LanguageInfo;
    }

    public void setLanguageInfo(List<LanguageInfoBean> languageInfo) {
        LanguageInfo = languageInfo;
    }

    public List<AppScreenShotBean> getAppScreenShot() {
        return appScreenShot;
    }

    public void setAppScreenShot(List<AppScreenShotBean> appScreenShot) {
        this.appScreenShot = appScreenShot;
    }

    public List<PingTaiBean> getPingTai() {
        return PingTai;
    }

    public void setPingTai(List<PingTaiBean> pingTai) {
        PingTai = pingTai;
    }

    /**
     * TagInfoBean, LanguageInfoBean and PingTaiBean each hold the same TagName and Article_Tag_ID
     * pair but are distinct types, so one list cannot be passed where another is expected.
     */
    public static class TagInfoBean {

        private String TagName;
        /**
         * The ID is a String here, so any numeric comparison or lookup must parse it first. A
         * missing value stays null.
         */
        private String Article_Tag_ID;

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String tagName) {
            TagName = tagName;
        }

        public String getArticle_Tag_ID() {
            return Article_Tag_ID;
        }

        public void setArticle_Tag_ID(String article_Tag_ID) {
            // The parameter article_Tag_ID differs from the field Article_Tag_ID in case, so this.
            // is not needed to tell them apart.
            this.Article_Tag_ID = article_Tag_ID;
        }
    }

    public static class LanguageInfoBean {

        private String TagName;
        private String Article_Tag_ID;

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String tagName) {
            TagName = tagName;
        }

        public String getArticle_Tag_ID() {
            return Article_Tag_ID;
        }

        public void setArticle_Tag_ID(String article_Tag_ID) {
            this.Article_Tag_ID = article_Tag_ID;
        }
    }

    /**
     * Holds only a file name for one screenshot; no path or URL is built from it here.
     */
    public static class AppScreenShotBean {

        private String FileName;

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            this.FileName = fileName;
        }
    }

    public static class PingTaiBean {

        private String Article_Tag_ID;
        private String TagName;

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String tagName) {
            TagName = tagName;
        }

        public String getArticle_Tag_ID() {
            return Article_Tag_ID;
        }

        public void setArticle_Tag_ID(String article_Tag_ID) {
            this.Article_Tag_ID = article_Tag_ID;
        }
    }
}
