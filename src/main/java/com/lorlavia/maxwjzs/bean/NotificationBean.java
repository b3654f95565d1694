/*
 * Holds the reply to the newest-notification request, with getters only, so values arrive only
 * through reflective parsing and absent keys stay null or 0.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * The user's newest notification from getOneUserNotification. result is text; "0" means the list
 * holds the notification. noticecolumntype: 0 announcement, 1 latest activity (url is its page),
 * 2 coupon.
 */
public class NotificationBean {
    /**
     * Compare with "0".equals(result), not ==, since it is text; a null result is then simply not
     * "0".
     */
    private String result;
    /**
     * Read it only after result is "0"; it is null when the reply lacks the key.
     */
    private List<DatalistBean> datalist;

    public String getResult() {
        return result;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    @Override
    public String toString() {
        // Prints every field, nested entries through their own toString, for logging.
        return "NotificationBean{result='" + result + "', datalist=" + datalist + '}';
    }

    public static class DatalistBean {
        /**
         * A missing key leaves 0, the announcement value.
         */
        private int noticecolumntype;
        private String contenttitle;
        private String contenttext;
        private String url;

        public int getNoticecolumntype() {
            return noticecolumntype;
        }

        public String getContenttitle() {
            return contenttitle;
        }

        public String getContenttext() {
            return contenttext;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DatalistBean{noticecolumntype=" + noticecolumntype + ", contenttitle='" + contenttitle
                    + "', contenttext='" + contenttext + "', url='" + url + "'}";
        }
    }
}
