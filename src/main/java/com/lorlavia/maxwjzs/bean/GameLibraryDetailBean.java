/*
 * Holds the detail record of one game: text fields for install range, cover, category, version,
 * update time, rating, size, title, publisher, description and icon, plus four lists. Three lists
 * share TagInfoBean name-and-id pairs, and one holds screenshot file names. Every value, numbers
 * included, is kept as a String and passed through untouched, so any parsing or arithmetic is left
 * to callers. The toString method chains into the nested beans, giving one string with all fields
 * and list items.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class GameLibraryDetailBean {

    /**
     * InstallsMin and InstallsMax are separate Strings, and nothing here checks that the minimum
     * is not above the maximum or that either is numeric.
     */
    private String InstallsMin;
    private String CoverPic;
    private String Category;
    private String Version;
    private String LastUpdate;
    private String InstallsMax;
    /**
     * Kept as a String, unlike the double rating in GameLibraryBean's entries, so comparing the
     * two needs a parse such as Double.parseDouble, which throws NumberFormatException on
     * non-numeric text.
     */
    private String Rating;
    private String AppSize;
    private String PageTitle;
    private String Publisher;
    private String AppDesc;
    private String iconURL;
    /**
     * TagInfo, LanguageInfo and PingTai all use TagInfoBean. They start null, and the getters
     * return the stored list itself.
     */
    private List<TagInfoBean> TagInfo;
    private List<TagInfoBean> LanguageInfo;
    /**
     * Each screenshot is wrapped in its own object with a single FileName, so getting the names
     * means mapping over the list.
     */
    private List<AppScreenShotBean> appScreenShot;
    private List<TagInfoBean> PingTai;

    /**
     * Lists are concatenated through String.valueOf, so a null list prints as null and a filled
     * one prints each item's own toString in brackets.
     */
    @Override
    public String toString() {
        return "GameLibraryDetailBean{" +
                "InstallsMin='" + InstallsMin + '\'' +
                ", CoverPic='" + CoverPic + '\'' +
                ", Category='" + Category + '\'' +
                ", Version='" + Version + '\'' +
                ", LastUpdate='" + LastUpdate + '\'' +
                ", InstallsMax='" + InstallsMax + '\'' +
                ", Rating='" + Rating + '\'' +
                ", AppSize='" + AppSize + '\'' +
                ", PageTitle='" + PageTitle + '\'' +
                ", Publisher='" + Publisher + '\'' +
                ", AppDesc='" + AppDesc + '\'' +
                ", iconURL='" + iconURL + '\'' +
                ", TagInfo=" + TagInfo +
                ", LanguageInfo=" + LanguageInfo +
                ", appScreenShot=" + appScreenShot +
                ", PingTai=" + PingTai +
                '}';
    }

    public String getInstallsMin() {
        return InstallsMin;
    }

    public void setInstallsMin(String InstallsMin) {
        this.InstallsMin = InstallsMin;
    }

    public String getCoverPic() {
        return CoverPic;
    }

    public void setCoverPic(String CoverPic) {
        this.CoverPic = CoverPic;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String LastUpdate) {
        this.LastUpdate = LastUpdate;
    }

    public String getInstallsMax() {
        return InstallsMax;
    }

    public void setInstallsMax(String InstallsMax) {
        this.InstallsMax = InstallsMax;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String Rating) {
        this.Rating = Rating;
    }

    public String getAppSize() {
        return AppSize;
    }

    public void setAppSize(String AppSize) {
        this.AppSize = AppSize;
    }

    public String getPageTitle() {
        return PageTitle;
    }

    public void setPageTitle(String PageTitle) {
        this.PageTitle = PageTitle;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String Publisher) {
        this.Publisher = Publisher;
    }

    public String getAppDesc() {
        return AppDesc;
    }

    public void setAppDesc(String AppDesc) {
        this.AppDesc = AppDesc;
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

    public void setTagInfo(List<TagInfoBean> TagInfo) {
        this.TagInfo = TagInfo;
    }

    public List<TagInfoBean> getLanguageInfo() {
        return LanguageInfo;
    }

    public void setLanguageInfo(List<TagInfoBean> LanguageInfo) {
        this.LanguageInfo = LanguageInfo;
    }

    public List<AppScreenShotBean> getAppScreenShot() {
        return appScreenShot;
    }

    public void setAppScreenShot(List<AppScreenShotBean> appScreenShot) {
        this.appScreenShot = appScreenShot;
    }

    public List<TagInfoBean> getPingTai() {
        return PingTai;
    }

    public void setPingTai(List<TagInfoBean> PingTai) {
        this.PingTai = PingTai;
    }

    /**
     * Static nested, unlike the tag class in GameLibraryBean, so it can be built on its own.
     */
    public static class TagInfoBean {

        private String TagName;
        /**
         * Kept as a String, so ids such as "7" and "07" are different values here.
         */
        private String Article_Tag_ID;

        @Override
        public String toString() {
            return "TagInfoBean{" +
                    "TagName='" + TagName + '\'' +
                    ", Article_Tag_ID='" + Article_Tag_ID + '\'' +
                    '}';
        }

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String TagName) {
            this.TagName = TagName;
        }

        public String getArticle_Tag_ID() {
            return Article_Tag_ID;
        }

        public void setArticle_Tag_ID(String Article_Tag_ID) {
            this.Article_Tag_ID = Article_Tag_ID;
        }
    }

    /**
     * Static nested wrapper around one file name, and its toString prints just that name inside
     * braces.
     */
    public static class AppScreenShotBean {

        private String FileName;

        @Override
        public String toString() {
            return "AppScreenShotBean{" +
                    "FileName='" + FileName + '\'' +
                    '}';
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String FileName) {
            this.FileName = FileName;
        }
    }
}
