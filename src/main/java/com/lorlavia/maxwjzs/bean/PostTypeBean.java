/*
 * Lists a forum's post types as an id and display name each; both request kinds share this shape,
 * and the getters-only fields are filled by reflective parsing.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * The post types of a game's forum (getForumTypeList, getUserForumTypeList).
 */
public class PostTypeBean {

    private int result;
    private List<DatalistBean> datalist;

    public int getResult() {
        return result;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public static class DatalistBean {

        private int forumtagassid;
        private String tagname;

        public int getForumtagassid() {
            return forumtagassid;
        }

        public String getTagname() {
            return tagname;
        }
    }
}
