/*
 * Holds an int result and a list of game entries, each with a name, an image, a package name and
 * three nested lists of amount, account-type and account-tag items. All types are plain field
 * holders with paired getters and setters, and nothing is validated or defaulted, so lists stay
 * null until set. Each toString prints its own fields and recurses into nested lists through
 * List.toString.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class InitialNumberListBean {

    @Override
    public String toString() {
        return "InitialNumberListBean{" +
                "result='" + result + '\'' +
                ", data=" + data +
                '}';
    }

    private int result;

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
     * Declared after its accessors, which Java allows. It starts null, and setData stores the
     * caller's list itself, so later changes to that list show through getData.
     */
    private List<DataBean> data;

    public static class DataBean {

        @Override
        public String toString() {
            return "DataBean{" +
                    "GameName='" + GameName + '\'' +
                    ", GameImg='" + GameImg + '\'' +
                    ", PackageName='" + PackageName + '\'' +
                    ", AmountLevel=" + AmountLevel +
                    ", AccountType=" + AccountType +
                    ", AccountTag=" + AccountTag +
                    '}';
        }

        /**
         * Field names keep a leading capital, so each setter assigns without this: its lower-case
         * parameter, such as gameName, is a different identifier from GameName.
         */
        private String GameName;
        private String GameImg;
        private String PackageName;
        /**
         * Each of the three lists may be null or empty on its own. toString prints null for an
         * unset list and [] for an empty one.
         */
        private List<AmountLevelBean> AmountLevel;
        private List<AccountTypeBean> AccountType;
        private List<AccountTagBean> AccountTag;

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String packageName) {
            PackageName = packageName;
        }

        public String getGameName() {
            return GameName;
        }

        public void setGameName(String gameName) {
            GameName = gameName;
        }

        public String getGameImg() {
            return GameImg;
        }

        public void setGameImg(String gameImg) {
            GameImg = gameImg;
        }

        public List<AmountLevelBean> getAmountLevel() {
            return AmountLevel;
        }

        public void setAmountLevel(List<AmountLevelBean> amountLevel) {
            AmountLevel = amountLevel;
        }

        public List<AccountTypeBean> getAccountType() {
            return AccountType;
        }

        public void setAccountType(List<AccountTypeBean> accountType) {
            AccountType = accountType;
        }

        public List<AccountTagBean> getAccountTag() {
            return AccountTag;
        }

        public void setAccountTag(List<AccountTagBean> accountTag) {
            AccountTag = accountTag;
        }

        public static class AmountLevelBean {

            @Override
            public String toString() {
                return "AmountLevelBean{" +
                        "Amount='" + Amount + '\'' +
                        '}';
            }

            /**
             * Held as a String, not a number, so the caller must parse amounts before sorting or
             * summing them.
             */
            private String Amount;

            public String getAmount() {
                return Amount;
            }

            public void setAmount(String amount) {
                Amount = amount;
            }
        }

        /**
         * Has the same two fields and accessors as AccountTagBean but is a separate type, so a
         * list of one cannot be assigned where the other is expected.
         */
        public static class AccountTypeBean {

            @Override
            public String toString() {
                return "AccountTypeBean{" +
                        "GameDic_ID=" + GameDic_ID +
                        ", TypeName='" + TypeName + '\'' +
                        '}';
            }

            private int GameDic_ID;

            public int getGameDic_ID() {
                return GameDic_ID;
            }

            public void setGameDic_ID(int gameDic_ID) {
                GameDic_ID = gameDic_ID;
            }

            public String getTypeName() {
                return TypeName;
            }

            public void setTypeName(String typeName) {
                TypeName = typeName;
            }

            private String TypeName;
        }

        /**
         * Mirrors AccountTypeBean with its own toString label. A change to one type's fields is
         * not carried over to the other.
         */
        public static class AccountTagBean {

            @Override
            public String toString() {
                return "AccountTagBean{" +
                        "GameDic_ID=" + GameDic_ID +
                        ", TypeName='" + TypeName + '\'' +
                        '}';
            }

            private int GameDic_ID;

            public int getGameDic_ID() {
                return GameDic_ID;
            }

            public void setGameDic_ID(int gameDic_ID) {
                GameDic_ID = gameDic_ID;
            }

            public String getTypeName() {
                return TypeName;
            }

            public void setTypeName(String typeName) {
                TypeName = typeName;
            }

            private String TypeName;
        }
    }
}
