/*
 * A read-only holder for the post being edited. data gives the post's type as forumtagassid and
 * tagname, plus its title and HTML content, through getters only.
 */
package com.lorlavia.maxwjzs.bean;

/**
 * A post as getForumDetailNotContainUser answers it, for editing: type, title and content (HTML with
 * img tags).
 */
public class ModifyPostDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The type's id; tagname holds the name that goes with it.
         */
        private int forumtagassid;
        private String tagname;
        private String title;
        private String content;

        public int getForumtagassid() {
            return forumtagassid;
        }

        public String getTagname() {
            return tagname;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
