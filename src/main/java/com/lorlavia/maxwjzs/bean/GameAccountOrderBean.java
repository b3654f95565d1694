/*
 * Holds a game account order response: an int result code and a list of order records. Each record
 * keeps amounts, order numbers, times, account names, server name and trade status as strings. It
 * also holds typed lists of role and type entries and two untyped lists. Field names start with
 * capitals while the accessors use getX/setX names, so anything that maps by field name sees names
 * like Amount, not amount. Only accessors exist, with no validation, and the nested records define
 * no toString.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class GameAccountOrderBean {

    private int result;
    private List<DataBean> data;

    @Override
    public String toString() {
        // DataBean has no toString, so each record in data prints as Object's class-name-and-hash
        // form.
        return "GameAccountOrderBean{" +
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
         * Held as a string, so any arithmetic needs parsing first.
         */
        private String Amount;
        /**
         * The order, sub-order and task numbers are independent strings; nothing here links them.
         */
        private String OrderNo;
        private String SubOrderNo;
        private String Inputdate;
        private String UserAccountName;
        private String UserAccountPwd;
        private String AccountName;
        private String InitialAccount_ID;
        private String InitialAccount_ClientID;
        private String DictText;
        private String ServerName;
        private String OrderTaskNo;
        /**
         * Kept as the raw string; it is never parsed.
         */
        private String PayTime;
        private String AccountDescribe;
        /**
         * Text status with no fixed set of values here.
         */
        private String TradeStatus;
        /**
         * Role entries use the RoleInfoBean shape below.
         */
        private List<RoleInfoBean> RoleInfo;
        /**
         * A wildcard list, so elements come back as Object.
         */
        private List<?> TagInfo;
        private List<TypeInfoBean> TypeInfo;
        /**
         * Also untyped, so callers must cast what they read.
         */
        private List<?> ImgsDetailInfo;

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public String getUserAccountName() {
            return UserAccountName;
        }

        public void setUserAccountName(String userAccountName) {
            UserAccountName = userAccountName;
        }

        public String getUserAccountPwd() {
            return UserAccountPwd;
        }

        public void setUserAccountPwd(String userAccountPwd) {
            UserAccountPwd = userAccountPwd;
        }

        public String getInitialAccount_ClientID() {
            return InitialAccount_ClientID;
        }

        public void setInitialAccount_ClientID(String initialAccount_ClientID) {
            InitialAccount_ClientID = initialAccount_ClientID;
        }

        public String getDictText() {
            return DictText;
        }

        public void setDictText(String dictText) {
            DictText = dictText;
        }

        public String getInputdate() {
            return Inputdate;
        }

        public void setInputdate(String inputdate) {
            Inputdate = inputdate;
        }

        public String getServerName() {
            return ServerName;
        }

        public void setServerName(String serverName) {
            ServerName = serverName;
        }

        public String getInitialAccount_ID() {
            return InitialAccount_ID;
        }

        public void setInitialAccount_ID(String initialAccount_ID) {
            InitialAccount_ID = initialAccount_ID;
        }

        public String getOrderTaskNo() {
            return OrderTaskNo;
        }

        public void setOrderTaskNo(String orderTaskNo) {
            OrderTaskNo = orderTaskNo;
        }

        public String getAccountDescribe() {
            return AccountDescribe;
        }

        public void setAccountDescribe(String accountDescribe) {
            AccountDescribe = accountDescribe;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getSubOrderNo() {
            return SubOrderNo;
        }

        public void setSubOrderNo(String subOrderNo) {
            SubOrderNo = subOrderNo;
        }

        public String getAccountName() {
            return AccountName;
        }

        public void setAccountName(String accountName) {
            AccountName = accountName;
        }

        public String getTradeStatus() {
            return TradeStatus;
        }

        public void setTradeStatus(String tradeStatus) {
            TradeStatus = tradeStatus;
        }

        public List<RoleInfoBean> getRoleInfo() {
            return RoleInfo;
        }

        public void setRoleInfo(List<RoleInfoBean> roleInfo) {
            RoleInfo = roleInfo;
        }

        public List<?> getTagInfo() {
            return TagInfo;
        }

        public void setTagInfo(List<?> tagInfo) {
            TagInfo = tagInfo;
        }

        public List<TypeInfoBean> getTypeInfo() {
            return TypeInfo;
        }

        public void setTypeInfo(List<TypeInfoBean> typeInfo) {
            TypeInfo = typeInfo;
        }

        public List<?> getImgsDetailInfo() {
            return ImgsDetailInfo;
        }

        public void setImgsDetailInfo(List<?> imgsDetailInfo) {
            ImgsDetailInfo = imgsDetailInfo;
        }

        /**
         * Has the same fields as RoleInfoBean except that its id is named TypeID.
         */
        public static class TypeInfoBean {

            private int TypeID;
            private int GameDicID;
            private String PackageName;
            private String ItemName;
            private String ItemContent;
            private String ItemType;
            /**
             * An int flag, not a boolean; its values are not defined here.
             */
            private int IsInUse;

            public int getGameDicID() {
                return GameDicID;
            }

            public void setGameDicID(int gameDicID) {
                GameDicID = gameDicID;
            }

            public String getPackageName() {
                return PackageName;
            }

            public void setPackageName(String packageName) {
                PackageName = packageName;
            }

            public String getItemName() {
                return ItemName;
            }

            public void setItemName(String itemName) {
                ItemName = itemName;
            }

            public String getItemContent() {
                return ItemContent;
            }

            public void setItemContent(String itemContent) {
                ItemContent = itemContent;
            }

            public String getItemType() {
                return ItemType;
            }

            public void setItemType(String itemType) {
                ItemType = itemType;
            }

            public int getIsInUse() {
                return IsInUse;
            }

            public void setIsInUse(int isInUse) {
                IsInUse = isInUse;
            }

            public int getTypeID() {
                return TypeID;
            }

            public void setTypeID(int typeID) {
                TypeID = typeID;
            }
        }

        /**
         * Differs from TypeInfoBean only in naming its id RoleInfo_ID.
         */
        public static class RoleInfoBean {

            private int RoleInfo_ID;
            private int GameDicID;
            private String PackageName;
            private String ItemName;
            private String ItemContent;
            private String ItemType;
            /**
             * An int flag that reads as 0 when the field is absent.
             */
            private int IsInUse;

            public int getGameDicID() {
                return GameDicID;
            }

            public void setGameDicID(int gameDicID) {
                GameDicID = gameDicID;
            }

            public String getPackageName() {
                return PackageName;
            }

            public void setPackageName(String packageName) {
                PackageName = packageName;
            }

            public String getItemName() {
                return ItemName;
            }

            public void setItemName(String itemName) {
                ItemName = itemName;
            }

            public String getItemContent() {
                return ItemContent;
            }

            public void setItemContent(String itemContent) {
                ItemContent = itemContent;
            }

            public String getItemType() {
                return ItemType;
            }

            public void setItemType(String itemType) {
                ItemType = itemType;
            }

            public int getIsInUse() {
                return IsInUse;
            }

            public void setIsInUse(int isInUse) {
                IsInUse = isInUse;
            }

            public int getRoleInfo_ID() {
                return RoleInfo_ID;
            }

            public void setRoleInfo_ID(int roleInfo_ID) {
                RoleInfo_ID = roleInfo_ID;
            }
        }
    }
}
