/*
 * Models a list of games for recharge sorting: an int result plus game records that repeat the
 * game fields of GameGroupBean and add discount text, a download address and sort letters. The
 * sortLetters field is settable like the rest, so a caller can fill it after loading and then
 * order the list on it. Nothing here does that ordering. Both levels have toString methods that
 * print every field.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class GameRechargeSortBean {

    private int result;
    /**
     * Null until setData, and getData returns the same list, so sorting it in place reorders the
     * data held here.
     */
    private List<DataBean> data;

    @Override
    public String toString() {
        return "GameRechargeSortBean{" +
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
     * Static nested, so entries can be made with new GameRechargeSortBean.DataBean() and no outer
     * instance.
     */
    public static class DataBean {

        private int game_ID;
        private String gameName;
        private int isShow;
        private int isHotGame;
        private int autoReCharge;
        private String gameAccountFormat;
        private String screenShot;
        /**
         * The is-, auto- and platform values are ints, not booleans, each 0 until set and stored
         * with no range check.
         */
        private int isActive;
        /**
         * A long here, where GameGroupBean stores inputDate as a String, so values moving between
         * the two need converting.
         */
        private long inputDate;
        private String packageName;
        private String remark;
        private int iOS;
        private int android;
        /**
         * An int defaulting to 0, so entries never given one all tie at 0 under any ordering by
         * this field.
         */
        private int orderID;
        private String alertMessage;
        private int isNeedSpecialNotice;
        private int isCanChangeAccountInfo;
        /**
         * disCountInfo and APKDownloadAddr are extra String fields not in GameGroupBean's game
         * record. Both are null until set and are printed by toString.
         */
        private String disCountInfo;
        private String APKDownloadAddr;
        private String gameAccountRemark;
        /**
         * Not one of the fields in the group bean's game record. It starts null and is changed
         * only through setSortLetters.
         */
        private String sortLetters;

        /**
         * This pair and getIOS/setIOS further down both read and write the same iOS field, so a
         * value set through one is seen through the other.
         */
        public int getiOS() {
            return iOS;
        }

        public void setiOS(int iOS) {
            this.iOS = iOS;
        }

        /**
         * Fields are printed in a different order from their declaration, mostly alphabetical,
         * with sortLetters, disCountInfo and APKDownloadAddr at the end. String fields are quoted,
         * and int and long fields are not.
         */
        @Override
        public String toString() {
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
                    ", sortLetters='" + sortLetters + '\'' +
                    ", disCountInfo='" + disCountInfo + '\'' +
                    ", APKDownloadAddr='" + APKDownloadAddr + '\'' +
                    '}';
        }

        /**
         * Returns null if setSortLetters was never called, so a comparator over this value must
         * handle null, since String.compareTo throws on a null argument.
         */
        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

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
         * Second accessor pair over iOS, so renaming the field means updating four methods.
         */
        public int getIOS() {
            return iOS;
        }

        public void setIOS(int iOS) {
            this.iOS = iOS;
        }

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

        public String getDisCountInfo() {
            return disCountInfo;
        }

        public void setDisCountInfo(String disCountInfo) {
            this.disCountInfo = disCountInfo;
        }

        public String getAPKDownloadAddr() {
            return APKDownloadAddr;
        }

        public void setAPKDownloadAddr(String APKDownloadAddr) {
            this.APKDownloadAddr = APKDownloadAddr;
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
