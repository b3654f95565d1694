/*
 * Mutable holder for one game-list entry: an int id, a name, a screenshot string, account-format
 * and alert-message strings, plus four more int fields. Each setter stores its argument unchanged
 * and each getter returns it, with no validation, so any int and any String, null included, is
 * accepted. toString prints every field for logging or debugging.
 */
package com.lorlavia.maxwjzs.bean;

public class RechargeListBean {

    private int gameid;
    private String gamename;
    private String screenshot;
    /**
     * ios, android, isshow and isactive are plain ints with no range checks; until a setter runs
     * they read as 0, like gameid.
     */
    private int ios;
    private int android;
    private String gameaccountformat;
    private int isshow;
    private String alertmessage;
    private int isactive;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not; a null String shows as the
        // text null inside the quotes, e.g. gamename='null'.
        return "RechargeListBean{" +
                "gameid=" + gameid +
                ", gamename='" + gamename + '\'' +
                ", screenshot='" + screenshot + '\'' +
                ", ios=" + ios +
                ", android=" + android +
                ", gameaccountformat='" + gameaccountformat + '\'' +
                ", isshow=" + isshow +
                ", alertmessage='" + alertmessage + '\'' +
                ", isactive=" + isactive +
                '}';
    }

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

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public int getIos() {
        return ios;
    }

    public void setIos(int ios) {
        this.ios = ios;
    }

    public int getAndroid() {
        return android;
    }

    public void setAndroid(int android) {
        this.android = android;
    }

    public String getGameaccountformat() {
        return gameaccountformat;
    }

    public void setGameaccountformat(String gameaccountformat) {
        this.gameaccountformat = gameaccountformat;
    }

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

    public int getIsactive() {
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }
}
