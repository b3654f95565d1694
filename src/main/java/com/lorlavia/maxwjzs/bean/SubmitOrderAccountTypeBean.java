/*
 * Holder for an int result plus a list of DataBean entries, each giving an account type's image
 * URL string, name, id and game id. setData keeps the caller's list reference rather than a copy,
 * and getData hands back that same reference, so changes made through either side are shared. The
 * nested toString methods let the whole structure print in one call.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class SubmitOrderAccountTypeBean {

    private int result;
    private List<DataBean> data;

    @Override
    public String toString() {
        // data prints through the list's own toString, which for standard collections calls
        // DataBean.toString on each element; a null list prints as null.
        return "SubmitOrderAccountTypeBean{" +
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

    /**
     * Static nested class, so instances need no enclosing SubmitOrderAccountTypeBean; both int ids
     * default to 0.
     */
    public static class DataBean {

        private String accountTypeImgURL;
        private String accountTypeName;
        private int accountType_ID;
        private int game_ID;

        @Override
        public String toString() {
            return "DataBean{" +
                    "accountTypeImgURL='" + accountTypeImgURL + '\'' +
                    ", accountTypeName='" + accountTypeName + '\'' +
                    ", accountType_ID=" + accountType_ID +
                    ", game_ID=" + game_ID +
                    '}';
        }

        public String getAccountTypeImgURL() {
            return accountTypeImgURL;
        }

        public void setAccountTypeImgURL(String accountTypeImgURL) {
            this.accountTypeImgURL = accountTypeImgURL;
        }

        public String getAccountTypeName() {
            return accountTypeName;
        }

        public void setAccountTypeName(String accountTypeName) {
            this.accountTypeName = accountTypeName;
        }

        public int getAccountType_ID() {
            return accountType_ID;
        }

        public void setAccountType_ID(int accountType_ID) {
            this.accountType_ID = accountType_ID;
        }

        public int getGame_ID() {
            return game_ID;
        }

        public void setGame_ID(int game_ID) {
            this.game_ID = game_ID;
        }
    }
}
