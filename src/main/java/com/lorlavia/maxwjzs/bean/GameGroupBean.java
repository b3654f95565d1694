/*
 * Models a grouped game list: an int result, then a list of groups, each a start word with the
 * games filed under it. Each game entry is a flat record of names, text fields and int flags with
 * plain getters and setters. A caller reaches a game by walking getData, then each group's
 * getGameList. Nothing here sorts, filters or checks that a game's name matches its group's start
 * word. No toString is declared at any level, so printing these objects gives Object's default
 * class-and-hash form rather than field values.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class GameGroupBean {

    /**
     * Stored as an int here, unlike the String result in the sibling beans, and it is 0 until
     * setResult runs.
     */
    private int result;

    /**
     * Stays null until setData is called, and getData hands back the same list reference with no
     * copy, so changes a caller makes to it show up here.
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

    public static class DataBean {
        /**
         * The key of the group, kept as a plain String with no length or case rule applied.
         */
        private String startWord;

        /**
         * Holds the games of this group. Like the outer list, it is stored and returned by
         * reference and is null until set.
         */
        private List<GameListBean> gameList;

        public String getStartWord() {
            return startWord;
        }

        public void setStartWord(String startWord) {
            this.startWord = startWord;
        }

        public List<GameListBean> getGameList() {
            return gameList;
        }

        public void setGameList(List<GameListBean> gameList) {
            this.gameList = gameList;
        }

        /**
         * Static, so it can be built without an enclosing DataBean or GameGroupBean instance.
         */
        public static class GameListBean {
            private int game_ID;
            private String gameName;
            /**
             * The is-, auto- and platform fields below are ints rather than booleans. Each starts
             * at 0 and is stored as given, with no range check.
             */
            private int isShow;
            private int isHotGame;
            private int autoReCharge;
            private String gameAccountFormat;
            private String screenShot;
            private int isActive;
            /**
             * Kept as an unparsed String, while the recharge sort bean holds its own inputDate as
             * a long, so values cannot be copied across without conversion.
             */
            private String inputDate;
            private String packageName;
            private String remark;
            private int iOS;
            private int android;
            private int orderID;
            private String gameDesc;
            private int isCanChangeAccountInfo;
            private int isNeedSpecialNotice;
            private String alertMessage;
            private String gameAccountRemark;

            public String getAlertMessage() {
                return alertMessage;
            }

            public void setAlertMessage(String alertMessage) {
                this.alertMessage = alertMessage;
            }

            public int getIsNeedSpecialNotice() {
                return isNeedSpecialNotice;
            }

            public void setIsNeedSpecialNotice(int isNeedSpecialNotice) {
                this.isNeedSpecialNotice = isNeedSpecialNotice;
            }

            public int getOrderID() {
                return orderID;
            }

            public void setOrderID(int orderID) {
                this.orderID = orderID;
            }

            public String getGameDesc() {
                return gameDesc;
            }

            public void setGameDesc(String gameDesc) {
                this.gameDesc = gameDesc;
            }

            public int getIsCanChangeAccountInfo() {
                return isCanChangeAccountInfo;
            }

            public void setIsCanChangeAccountInfo(int isCanChangeAccountInfo) {
                this.isCanChangeAccountInfo = isCanChangeAccountInfo;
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

            public int getAutoReCharge() {
                return autoReCharge;
            }

            public void setAutoReCharge(int autoReCharge) {
                this.autoReCharge = autoReCharge;
            }

            /**
             * The accessor pair for the iOS field is named getIOS/setIOS, so a caller uses the
             * capital form while the field keeps the lower-case i.
             */
            public int getIOS() {
                return iOS;
            }

            public void setIOS(int iOS) {
                this.iOS = iOS;
            }

            public int getIsActive() {
                return isActive;
            }

            public void setIsActive(int isActive) {
                this.isActive = isActive;
            }

            public String getGameAccountRemark() {
                return gameAccountRemark;
            }

            public void setGameAccountRemark(String gameAccountRemark) {
                this.gameAccountRemark = gameAccountRemark;
            }

            public String getInputDate() {
                return inputDate;
            }

            public void setInputDate(String inputDate) {
                this.inputDate = inputDate;
            }

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }

            public int getIsHotGame() {
                return isHotGame;
            }

            public void setIsHotGame(int isHotGame) {
                this.isHotGame = isHotGame;
            }

            public String getGameName() {
                return gameName;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public String getGameAccountFormat() {
                return gameAccountFormat;
            }

            public void setGameAccountFormat(String gameAccountFormat) {
                this.gameAccountFormat = gameAccountFormat;
            }

            public String getScreenShot() {
                return screenShot;
            }

            public void setScreenShot(String screenShot) {
                this.screenShot = screenShot;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public int getGame_ID() {
                return game_ID;
            }

            public void setGame_ID(int game_ID) {
                this.game_ID = game_ID;
            }
        }
    }
}
