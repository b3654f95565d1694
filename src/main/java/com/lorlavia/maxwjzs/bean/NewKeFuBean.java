/*
 * Holds a result code and a list of DataBean records. Each record has a numeric date, an unread
 * count, texts, images and a redirect link. Both classes are mutable holders whose getters return
 * what their setters stored, with no checks. toString on the outer object prints each record
 * through DataBean.toString.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class NewKeFuBean {

    private int result;
    private List<DataBean> data;

    @Override
    public String toString() {
        return "NewKeFuBean{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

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

        /**
         * Stored as a long, unlike the String dates in the other beans, and never converted here.
         */
        private long InputDate;
        private int unReadNum;
        /**
         * Img and img are two distinct fields because Java names are case-sensitive. getImghed and
         * setImghed read and write Img, while getImg and setImg read and write img. Setting one
         * leaves the other unchanged.
         */
        private String Img;
        private String dataType;
        private String Title;
        private String Content;
        private String img;
        private String Notification4User_ID;
        private String redirectUrl;

        @Override
        public String toString() {
            // Content is printed before dataType and Title, out of declaration order. Img and img
            // both appear, labelled by case.
            return "DataBean{" +
                    "InputDate=" + InputDate +
                    ", unReadNum=" + unReadNum +
                    ", Img='" + Img + '\'' +
                    ", Content='" + Content + '\'' +
                    ", dataType='" + dataType + '\'' +
                    ", Title='" + Title + '\'' +
                    ", img='" + img + '\'' +
                    ", Notification4User_ID='" + Notification4User_ID + '\'' +
                    ", redirectUrl='" + redirectUrl + '\'' +
                    '}';
        }

        public String getNotification4User_ID() {
            return Notification4User_ID;
        }

        public void setNotification4User_ID(String notification4User_ID) {
            // Assigning without this works because the lowercase parameter name differs from the
            // capitalised field name. The same pattern recurs in the other setters of capitalised
            // fields.
            Notification4User_ID = notification4User_ID;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public long getInputDate() {
            return InputDate;
        }

        public void setInputDate(long inputDate) {
            InputDate = inputDate;
        }

        public int getUnReadNum() {
            return unReadNum;
        }

        public void setUnReadNum(int unReadNum) {
            this.unReadNum = unReadNum;
        }

        public String getImghed() {
            return Img;
        }

        /**
         * Writes the capitalised Img field, not img, so a value set here is not returned by
         * getImg.
         */
        public void setImghed(String imghed) {
            Img = imghed;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        /**
         * Returns the lowercase img field only, never the value stored through setImghed.
         */
        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

    }
}
