/*
 * Wraps one game as selectGameByGameID answers it: result and a single DataBean rather than a
 * list. The DataBean holds the id, name, description, screenshot path, APK download fields,
 * discount flag, follow state and count, and the recharge switch with its message. The flags come
 * in mixed types: disCountInfo is text, while isPraise and isshow are ints. Every field has a
 * setter, so a caller can update isPraise and praiseNum in place.
 */
package com.lorlavia.maxwjzs.bean;

/**
 * One game's details for its page in the game library (selectGameByGameID). result is 1 on success.
 */
public class GameRechargeBean {

    /**
     * A primitive, so a reply without it reads as 0, which is not the 1 of success.
     */
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int gameid;
        private String gamename;
        private String gamedesc;
        /**
         * A path on the image host, e.g. "/images/game/1/icon.png".
         */
        private String screenshot;
        private String APKDownloadAddr;
        private String APKDownloadAddrCode;
        /**
         * "true" when the game's recharge has a discount, else "false".
         */
        private String disCountInfo;
        /**
         * 1 when the user follows (likes) the game, else 0.
         */
        private int isPraise;
        /**
         * Stored apart from isPraise, so a caller that changes one must change the other itself.
         */
        private int praiseNum;
        /**
         * 0 while recharge is closed; alertmessage then tells why.
         */
        private int isshow;
        private String alertmessage;

        public int getGameid() {
            return gameid;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getGamedesc() {
            return gamedesc;
        }

        public void setGamedesc(String gamedesc) {
            this.gamedesc = gamedesc;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        public String getAPKDownloadAddr() {
            return APKDownloadAddr;
        }

        public void setAPKDownloadAddr(String APKDownloadAddr) {
            this.APKDownloadAddr = APKDownloadAddr;
        }

        public String getAPKDownloadAddrCode() {
            return APKDownloadAddrCode;
        }

        public void setAPKDownloadAddrCode(String APKDownloadAddrCode) {
            this.APKDownloadAddrCode = APKDownloadAddrCode;
        }

        /**
         * Holds text, not a boolean, so compare it as a string, e.g.
         * "true".equals(getDisCountInfo()). A null value matches neither "true" nor "false".
         */
        public String getDisCountInfo() {
            return disCountInfo;
        }

        public void setDisCountInfo(String disCountInfo) {
            this.disCountInfo = disCountInfo;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        /**
         * 0 means recharge is closed. Read getAlertmessage in that case for the reason to show.
         */
        public int getIsshow() {
            return isshow;
        }

        public void setIsshow(int isshow) {
            this.isshow = isshow;
        }

        public String getAlertmessage() {
            return alertmessage;
        }

        public void setAlertmessage(String alertmessage) {
            this.alertmessage = alertmessage;
        }
    }
}
