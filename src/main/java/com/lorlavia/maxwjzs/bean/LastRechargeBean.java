/*
 * Holds an int result code and a list of per-game records, each a set of private fields with
 * paired getters and setters and a toString that prints them all. The record repeats the fields of
 * HotGameBean.DataBean, listed alphabetically, but stores inputDate as a long and adds two int
 * flags, isCanChangeAccountInfo and isHotGame. Nothing is validated or defaulted, so ints read 0
 * and Strings and the list read null until set.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class LastRechargeBean {

    /**
     * With result 0 and one record in data, the output nests as LastRechargeBean{result=0,
     * data=[DataBean{...}]}, because List.toString calls each record's toString.
     */
    @Override
    public String toString() {
        return "LastRechargeBean{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

    private int result;
    /**
     * Stored and returned by reference with no copy. A null list prints as data=null and must be
     * checked before iterating.
     */
    private List<DataBean> data;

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
     * Has the same shape as HotGameBean.DataBean except for inputDate and the two extra flags, yet
     * it is a distinct type with no conversion between the two.
     */
    public static class DataBean {

        @Override
        public String toString() {
            // inputDate prints without quotes because it is a long, while every String field is
            // quoted, so a null remark shows as remark='null'.
            return "DataBean{" +
                    "alertMessage='" + alertMessage + '\'' +
                    ", android=" + android +
                    ", autoReCharge=" + autoReCharge +
                    ", gameAccountFormat='" + gameAccountFormat + '\'' +
                    ", gameAccountRemark='" + gameAccountRemark + '\'' +
                    ", gameName='" + gameName + '\'' +
                    ", game_ID=" + game_ID +
                    ", iOS=" + iOS +
                    ", inputDate=" + inputDate +
                    ", isActive=" + isActive +
                    ", isCanChangeAccountInfo=" + isCanChangeAccountInfo +
                    ", isHotGame=" + isHotGame +
                    ", isNeedSpecialNotice=" + isNeedSpecialNotice +
                    ", isShow=" + isShow +
                    ", orderID=" + orderID +
                    ", packageName='" + packageName + '\'' +
                    ", remark='" + remark + '\'' +
                    ", screenShot='" + screenShot + '\'' +
                    '}';
        }

        private String alertMessage;
        private int android;
        private int autoReCharge;
        private String gameAccountFormat;
        private String gameAccountRemark;
        private String gameName;
        private int game_ID;
        private int iOS;
        /**
         * A long rather than the String used by HotGameBean, so it holds whole numbers beyond the
         * int limit of 2,147,483,647 but cannot carry text. An unset value reads as 0.
         */
        private long inputDate;
        private int isActive;
        /**
         * Like the other flags, kept as an int with no meaning assigned here, and the setter
         * accepts any value.
         */
        private int isCanChangeAccountInfo;
        private int isHotGame;
        private int isNeedSpecialNotice;
        private int isShow;
        private int orderID;
        private String packageName;
        private String remark;
        private String screenShot;

        public String getAlertMessage() {
            return alertMessage;
        }

        public void setAlertMessage(String alertMessage) {
            this.alertMessage = alertMessage;
        }

        public int getAndroid() {
            return android;
        }

        public void setAndroid(int android) {
            this.android = android;
        }

        public int getAutoReCharge() {
            return autoReCharge;
        }

        public void setAutoReCharge(int autoReCharge) {
            this.autoReCharge = autoReCharge;
        }

        public String getGameAccountFormat() {
            return gameAccountFormat;
        }

        public void setGameAccountFormat(String gameAccountFormat) {
            this.gameAccountFormat = gameAccountFormat;
        }

        public String getGameAccountRemark() {
            return gameAccountRemark;
        }

        public void setGameAccountRemark(String gameAccountRemark) {
            this.gameAccountRemark = gameAccountRemark;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public int getGame_ID() {
            return game_ID;
        }

        public void setGame_ID(int game_ID) {
            this.game_ID = game_ID;
        }

        /**
         * Accessors are spelled IOS while the field is iOS, so JavaBeans introspection reports the
         * property as IOS.
         */
        public int getIOS() {
            return iOS;
        }

        public void setIOS(int iOS) {
            this.iOS = iOS;
        }

        /**
         * Returns the stored long unchanged. This class applies no unit or format, so callers must
         * interpret it.
         */
        public long getInputDate() {
            return inputDate;
        }

        public void setInputDate(long inputDate) {
            this.inputDate = inputDate;
        }

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public int getIsCanChangeAccountInfo() {
            return isCanChangeAccountInfo;
        }

        public void setIsCanChangeAccountInfo(int isCanChangeAccountInfo) {
            this.isCanChangeAccountInfo = isCanChangeAccountInfo;
        }

        public int getIsHotGame() {
            return isHotGame;
        }

        public void setIsHotGame(int isHotGame) {
            this.isHotGame = isHotGame;
        }

        public int getIsNeedSpecialNotice() {
            return isNeedSpecialNotice;
        }

        public void setIsNeedSpecialNotice(int isNeedSpecialNotice) {
            this.isNeedSpecialNotice = isNeedSpecialNotice;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public int getOrderID() {
            return orderID;
        }

        public void setOrderID(int orderID) {
            this.orderID = orderID;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getScreenShot() {
            return screenShot;
        }

        public void setScreenShot(String screenShot) {
            this.screenShot = screenShot;
        }
    }
}
