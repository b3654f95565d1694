/*
 * Holds one response made of an int result code and a list of per-game DataBean records, each a
 * plain set of private fields with a matching getter and setter. Nothing is computed, checked or
 * defaulted: ints start at 0, and strings and the list start at null until a setter runs. toString
 * renders the whole tree by calling DataBean.toString through List.toString.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class HotGameBean  {

    /**
     * Builds a one-line dump. The list prints through List.toString, so result 1 with an empty
     * list gives HotGameBean{result=1, data=[]}, and with data unset the text ends data=null}.
     */
    @Override
    public String toString() {
        return "HotGameBean{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

    private int result;
    /**
     * May be null or empty, and nothing here guards against either, so callers that iterate it
     * must check first.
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
     * One game record. Every flag-like value is kept as a raw int and is never turned into a
     * boolean here, so callers decide what each number means.
     */
    public static class DataBean {

        /**
         * String fields are wrapped in single quotes and ints are not, so a null gameName prints
         * as gameName='null' while an unset game_ID prints as game_ID=0.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "inputDate='" + inputDate + '\'' +
                    ", orderID=" + orderID +
                    ", packageName='" + packageName + '\'' +
                    ", android=" + android +
                    ", remark='" + remark + '\'' +
                    ", gameAccountFormat='" + gameAccountFormat + '\'' +
                    ", autoReCharge=" + autoReCharge +
                    ", gameName='" + gameName + '\'' +
                    ", alertMessage='" + alertMessage + '\'' +
                    ", game_ID=" + game_ID +
                    ", isActive=" + isActive +
                    ", isNeedSpecialNotice=" + isNeedSpecialNotice +
                    ", screenShot='" + screenShot + '\'' +
                    ", gameAccountRemark='" + gameAccountRemark + '\'' +
                    ", iOS=" + iOS +
                    ", isShow=" + isShow +
                    '}';
        }

        /**
         * Kept as text, unlike the long inputDate in LastRechargeBean.DataBean, so moving a value
         * between the two types needs an explicit conversion.
         */
        private String inputDate;
        private int orderID;
        private String packageName;
        private int android;
        private String remark;
        private String gameAccountFormat;
        private int autoReCharge;
        private String gameName;
        private String alertMessage;
        private int game_ID;
        private int isActive;
        private int isNeedSpecialNotice;
        private String screenShot;
        private String gameAccountRemark;
        private int iOS;
        private int isShow;

        public String getInputDate() {
            return inputDate;
        }

        public void setInputDate(String inputDate) {
            this.inputDate = inputDate;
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

        public int getAndroid() {
            return android;
        }

        public void setAndroid(int android) {
            this.android = android;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getGameAccountFormat() {
            return gameAccountFormat;
        }

        public void setGameAccountFormat(String gameAccountFormat) {
            this.gameAccountFormat = gameAccountFormat;
        }

        public int getAutoReCharge() {
            return autoReCharge;
        }

        public void setAutoReCharge(int autoReCharge) {
            this.autoReCharge = autoReCharge;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getAlertMessage() {
            return alertMessage;
        }

        public void setAlertMessage(String alertMessage) {
            this.alertMessage = alertMessage;
        }

        public int getGame_ID() {
            return game_ID;
        }

        public void setGame_ID(int game_ID) {
            this.game_ID = game_ID;
        }

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public int getIsNeedSpecialNotice() {
            return isNeedSpecialNotice;
        }

        public void setIsNeedSpecialNotice(int isNeedSpecialNotice) {
            this.isNeedSpecialNotice = isNeedSpecialNotice;
        }

        public String getScreenShot() {
            return screenShot;
        }

        public void setScreenShot(String screenShot) {
            this.screenShot = screenShot;
        }

        public String getGameAccountRemark() {
            return gameAccountRemark;
        }

        public void setGameAccountRemark(String gameAccountRemark) {
            this.gameAccountRemark = gameAccountRemark;
        }

        /**
         * The accessor pair is spelled IOS while the field is iOS. JavaBeans introspection names
         * this property IOS, so tools that go by accessors and tools that go by fields see
         * different names.
         */
        public int getIOS() {
            return iOS;
        }

        public void setIOS(int iOS) {
            this.iOS = iOS;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }
}
