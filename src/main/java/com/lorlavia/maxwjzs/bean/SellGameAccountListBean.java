/*
 * Holds one page of accounts, each with ids, name, description, price, three lists of dictionary
 * entries and captioned pictures. Fields are private with getters only, so they get values only by
 * reflective parsing keyed on the exact capitalised names; renaming a field stops it being filled.
 * Any list the reply leaves out is null, not empty.
 */
package com.lorlavia.maxwjzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a game's accounts for sale (app_Select_InitialAccountInfo_By_Game and
 * app_Select_InitialAccount_By_RoleTagType). Field names start with capitals as the server sends
 * them.
 */
public class SellGameAccountListBean {

    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The account's own id, separate from InitialAccount_ClientID; both read 0 when absent.
         */
        private int InitialAccount_ID;
        private int InitialAccount_ClientID;
        private String OrderTaskNo;
        private String AccountName;
        private String AccountDescribe;
        /**
         * A double, so sums of prices can show binary rounding, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double Amount;
        /**
         * Heroes or roles of the account; ItemContent is the icon's URL.
         */
        private List<DictBean> RoleInfo;
        /**
         * Same DictBean shape as RoleInfo, holding the account's tags.
         */
        private List<DictBean> TagInfo;
        private List<DictBean> TypeInfo;
        /**
         * Handed to the detail screen as a Serializable extra.
         */
        private List<ImgsDetailInfoBean> ImgsDetailInfo;

        public int getInitialAccount_ID() {
            return InitialAccount_ID;
        }

        public int getInitialAccount_ClientID() {
            return InitialAccount_ClientID;
        }

        public String getOrderTaskNo() {
            return OrderTaskNo;
        }

        public String getAccountName() {
            return AccountName;
        }

        public String getAccountDescribe() {
            return AccountDescribe;
        }

        public double getAmount() {
            return Amount;
        }

        public List<DictBean> getRoleInfo() {
            return RoleInfo;
        }

        public List<DictBean> getTagInfo() {
            return TagInfo;
        }

        public List<DictBean> getTypeInfo() {
            return TypeInfo;
        }

        public List<ImgsDetailInfoBean> getImgsDetailInfo() {
            return ImgsDetailInfo;
        }

        /**
         * An entry of the game's dictionary (a hero or role, a tag or a type).
         */
        public static class DictBean {
            private String ItemName;
            /**
             * Its meaning depends on the list holding the entry: for RoleInfo it is the icon's
             * URL.
             */
            private String ItemContent;

            public String getItemName() {
                return ItemName;
            }

            public String getItemContent() {
                return ItemContent;
            }
        }

        /**
         * One picture of the account with its caption.
         */
        public static class ImgsDetailInfoBean implements Serializable {
            /**
             * Serializable lets the pictures travel in an Intent extra; both String fields go
             * along, and the outer beans need not be Serializable.
             */
            private String ImgUrl;
            private String ImgDescribe;

            public String getImgUrl() {
                return ImgUrl;
            }

            public String getImgDescribe() {
                return ImgDescribe;
            }
        }
    }
}
