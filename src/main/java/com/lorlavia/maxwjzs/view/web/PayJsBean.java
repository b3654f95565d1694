/*
 * Holds the payment request that the page sends to JsToJavaPay; fastjson fills it through the
 * setters by matching JSON keys to property names, and any field whose key is absent stays null.
 */
package com.lorlavia.maxwjzs.view.web;

public class PayJsBean {

    private String userInfo;
    private String gameid;
    private String items;
    /**
     * Sent to the order endpoint as the coupons parameter.
     */
    private String coupons;
    /**
     * May be null; the order request then sends an empty server value.
     */
    private String gameserver;
    private String usergameid;
    private String usergamepwd;
    /**
     * Compared against weixin and alipay in JsToJavaPay to choose the payment route; other values
     * start no request.
     */
    private String paychannel;
    /**
     * Copied into AndroidtoJs, but the order request always sends paytype app instead.
     */
    private String paytype;

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(String buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    private String buyerMessage;
    private String accountType;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    private String orderNo;

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getCoupons() {
        return coupons;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public String getGameserver() {
        return gameserver;
    }

    public void setGameserver(String gameserver) {
        this.gameserver = gameserver;
    }

    public String getUsergameid() {
        return usergameid;
    }

    public void setUsergameid(String usergameid) {
        this.usergameid = usergameid;
    }

    public String getUsergamepwd() {
        return usergamepwd;
    }

    public void setUsergamepwd(String usergamepwd) {
        this.usergamepwd = usergamepwd;
    }

    public String getPaychannel() {
        return paychannel;
    }

    public void setPaychannel(String paychannel) {
        this.paychannel = paychannel;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
