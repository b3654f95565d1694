/*
 * Holds the reply list of one post. result and reason codes sit at the top, beside a list of
 * DatalistBean replies. Each reply carries a list of ChildrenlistBean sub-replies and a list of
 * picture Strings. The two nested levels implement Serializable but the outer class does not. A
 * reply can therefore be written with Java serialization by itself, provided the lists it holds
 * are serializable too. All three levels are mutable holders whose getters return what their
 * setters stored.
 */
package com.lorlavia.maxwjzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable, so passing an instance to ObjectOutputStream.writeObject throws
 * NotSerializableException; only the nested replies can be serialized.
 */
public class PostDetailReplyListBean {

    private int result;
    /**
     * An int code stored beside result; neither field is set from or checked against the other.
     */
    private int reason;
    private List<DatalistBean> datalist;

    @Override
    public String toString() {
        // Prints result, reason and the list, which expands through each DatalistBean.toString.
        return "PostDetailReplyListBean{" +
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
     * Declares no serialVersionUID, so Java computes one from the class's shape. Adding, removing
     * or retyping a field changes that id, and reading bytes written before the change then fails
     * with InvalidClassException.
     */
    public static class DatalistBean implements Serializable {

        private int userinfoid;
        private int forumid;
        private String inputdate;
        private String content;
        /**
         * Kept as an int, not a boolean; nothing here limits it to particular values.
         */
        private int userispraise;
        private int praisecount;
        /**
         * praisecount and replyforumcount are stored as given. replyforumcount is not recomputed
         * from childrenlist, so the two can differ.
         */
        private int replyforumcount;
        private String username;
        private String usericon;
        /**
         * parentusername, parentuserinfoid and parentusericon describe another user on the same
         * reply. They are stored independently of the reply's own user fields.
         */
        private String parentusername;
        private int parentuserinfoid;
        private String parentusericon;
        /**
         * Readable and writable through its accessors but left out of toString, so a printed reply
         * never shows it.
         */
        private String userguid;
        /**
         * Sub-replies one level down. ChildrenlistBean has no list of its own, so nesting stops
         * here.
         */
        private List<ChildrenlistBean> childrenlist;
        /**
         * Holds the caller's list reference; getPicarray returns that same list, or null if it was
         * never set.
         */
        private List<String> picarray;

        @Override
        public String toString() {
            // Prints fourteen of the fifteen fields, in declaration order without userguid. Null
            // Strings appear quoted, as in usericon='null'.
            return "DatalistBean{" +
                    "userinfoid=" + userinfoid +
                    ", forumid=" + forumid +
                    ", inputdate='" + inputdate + '\'' +
                    ", content='" + content + '\'' +
                    ", userispraise=" + userispraise +
                    ", praisecount=" + praisecount +
                    ", replyforumcount=" + replyforumcount +
                    ", username='" + username + '\'' +
                    ", usericon='" + usericon + '\'' +
                    ", parentusername='" + parentusername + '\'' +
                    ", parentuserinfoid=" + parentuserinfoid +
                    ", parentusericon='" + parentusericon + '\'' +
                    ", childrenlist=" + childrenlist +
                    ", picarray=" + picarray +
                    '}';
        }

        public String getUserguid() {
            return userguid;
        }

        public void setUserguid(String userguid) {
            this.userguid = userguid;
        }

        public int getUserinfoid() {
            return userinfoid;
        }

        public void setUserinfoid(int userinfoid) {
            this.userinfoid = userinfoid;
        }

        public int getForumid() {
            return forumid;
        }

        public void setForumid(int forumid) {
            this.forumid = forumid;
        }

        public String getInputdate() {
            return inputdate;
        }

        public void setInputdate(String inputdate) {
            this.inputdate = inputdate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getUserispraise() {
            return userispraise;
        }

        public void setUserispraise(int userispraise) {
            this.userispraise = userispraise;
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

        public String getParentusername() {
            return parentusername;
        }

        public void setParentusername(String parentusername) {
            this.parentusername = parentusername;
        }

        public int getParentuserinfoid() {
            return parentuserinfoid;
        }

        public void setParentuserinfoid(int parentuserinfoid) {
            this.parentuserinfoid = parentuserinfoid;
        }

        public String getParentusericon() {
            return parentusericon;
        }

        public void setParentusericon(String parentusericon) {
            this.parentusericon = parentusericon;
        }

        /**
         * Returns the live list, so appending to it changes what this reply holds and prints.
         */
        public List<ChildrenlistBean> getChildrenlist() {
            return childrenlist;
        }

        public void setChildrenlist(List<ChildrenlistBean> childrenlist) {
            this.childrenlist = childrenlist;
        }

        public List<String> getPicarray() {
            return picarray;
        }

        public void setPicarray(List<String> picarray) {
            this.picarray = picarray;
        }

        /**
         * A sub-reply. It carries user, parent and praise fields, but no userguid,
         * replyforumcount, parentusericon, picarray or further children.
         */
        public static class ChildrenlistBean implements Serializable {

            private int userinfoid;
            private int forumid;
            private String inputdate;
            private String content;
            private String username;
            private String parentusername;
            private int parentuserinfoid;
            private String usericon;
            private int userispraise;
            private int praisecount;

            @Override
            public String toString() {
                // Prints all ten fields in declaration order, even though the accessors below come
                // in a different order.
                return "ChildrenlistBean{" +
                        "userinfoid=" + userinfoid +
                        ", forumid=" + forumid +
                        ", inputdate='" + inputdate + '\'' +
                        ", content='" + content + '\'' +
                        ", username='" + username + '\'' +
                        ", parentusername='" + parentusername + '\'' +
                        ", parentuserinfoid=" + parentuserinfoid +
                        ", usericon='" + usericon + '\'' +
                        ", userispraise=" + userispraise +
                        ", praisecount=" + praisecount +
                        '}';
            }

            /**
             * The accessor order here differs from the field order; each getter still reads only
             * its own field.
             */
            public int getForumid() {
                return forumid;
            }

            public void setForumid(int forumid) {
                this.forumid = forumid;
            }

            public String getInputdate() {
                return inputdate;
            }

            public void setInputdate(String inputdate) {
                this.inputdate = inputdate;
            }

            public int getUserinfoid() {
                return userinfoid;
            }

            public void setUserinfoid(int userinfoid) {
                this.userinfoid = userinfoid;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getParentusername() {
                return parentusername;
            }

            public void setParentusername(String parentusername) {
                this.parentusername = parentusername;
            }

            public int getParentuserinfoid() {
                return parentuserinfoid;
            }

            public void setParentuserinfoid(int parentuserinfoid) {
                this.parentuserinfoid = parentuserinfoid;
            }

            public String getUsericon() {
                return usericon;
            }

            public void setUsericon(String usericon) {
                this.usericon = usericon;
            }

            /**
             * Same int form as the reply level, with no range enforced.
             */
            public int getUserispraise() {
                return userispraise;
            }

            public void setUserispraise(int userispraise) {
                this.userispraise = userispraise;
            }

            public int getPraisecount() {
                return praisecount;
            }

            public void setPraisecount(int praisecount) {
                this.praisecount = praisecount;
            }
        }


    }
}
