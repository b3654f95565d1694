/*
 * Holds what one message-centre row shows. The message time is formatted into text once, at
 * construction, through TimeFormatText, so later reads get a ready string. Most fields have
 * setters, but accountType and redirectUrl are fixed at construction.
 */
package com.lorlavia.maxwjzs.bean;

import com.lorlavia.maxwjzs.util.TimeFormatText;

/**
 * One row of the message centre: who it is from, the last message and its time, whether it has
 * been read, the kind of account and the page that a tap opens.
 */
public class ContactShowInfo {
    private String headImage;
    private String username;
    private String lastMsg;
    /**
     * Stored already formatted, so setLastMsgTime takes display text, not a time in ms.
     */
    private String lastMsgTime;
    private boolean isRead;
    private int accountType;
    private String redirectUrl;

    /**
     * time is in ms since 1970; 0 shows no time.
     */
    public ContactShowInfo(String headImage, String username, String lastMsg, long time, boolean isRead, int accountType, String redirectUrl) {
        this.headImage = headImage;
        this.username = username;
        this.lastMsg = lastMsg;
        // 0 maps to an empty string without formatting. Any other value goes through
        // TimeFormatText.getTimeFormatText.
        this.lastMsgTime = time == 0 ? "" : TimeFormatText.getTimeFormatText(time);
        this.isRead = isRead;
        this.accountType = accountType;
        this.redirectUrl = redirectUrl;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    /**
     * The field is named isRead, so the accessors follow the boolean style isRead/setRead instead
     * of getIsRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
