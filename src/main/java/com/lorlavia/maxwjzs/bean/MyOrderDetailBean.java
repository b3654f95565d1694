/*
 * Holds one order in full. A result code and the order's own fields sit at the top level, beside a
 * list of OrderdetailBean lines. It is a plain mutable holder with only the implicit no-argument
 * constructor: each getter returns what its setter last stored, ints default to 0 and references
 * to null. toString nests each line's text inside the order's text.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * Unlike MyOrderBean, where orders sit inside a list, this class keeps result and a single order's
 * fields together in one flat object.
 */
public class MyOrderDetailBean {

    private int result;
    private int orderid;
    /**
     * gameuserid and gameuserpwd are both plain Strings that are stored and returned unchanged.
     */
    private String gameuserid;
    private String gameuserpwd;
    /**
     * amount is an int; nothing here relates it to the subamount values of the lines.
     */
    private int amount;
    private String orderno;
    /**
     * As in the listing bean, orderstatus and orderstatustext change only through their own
     * setters, so one can be updated without the other.
     */
    private int orderstatus;
    private String orderstatustext;
    private String inputdate;
    private String gamename;
    /**
     * Holds whatever list reference was set, or null if none was. getOrderdetail hands back that
     * same reference.
     */
    private List<OrderdetailBean> orderdetail;

    @Override
    public String toString() {
        // Prints all eleven fields in declaration order. Null Strings appear as 'null' inside
        // quotes, and a null list appears as bare null.
        return "MyOrderDetailBean{" +
                "result=" + result +
                ", orderid=" + orderid +
                ", gameuserid='" + gameuserid + '\'' +
                ", gameuserpwd='" + gameuserpwd + '\'' +
                ", amount=" + amount +
                ", orderno='" + orderno + '\'' +
                ", orderstatus=" + orderstatus +
                ", orderstatustext='" + orderstatustext + '\'' +
                ", inputdate='" + inputdate + '\'' +
                ", gamename='" + gamename + '\'' +
                ", orderdetail=" + orderdetail +
                '}';
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getGameuserid() {
        return gameuserid;
    }

    public void setGameuserid(String gameuserid) {
        this.gameuserid = gameuserid;
    }

    public String getGameuserpwd() {
        return gameuserpwd;
    }

    public void setGameuserpwd(String gameuserpwd) {
        this.gameuserpwd = gameuserpwd;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrderstatustext() {
        return orderstatustext;
    }

    public void setOrderstatustext(String orderstatustext) {
        this.orderstatustext = orderstatustext;
    }

    public String getInputdate() {
        return inputdate;
    }

    public void setInputdate(String inputdate) {
        this.inputdate = inputdate;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public List<OrderdetailBean> getOrderdetail() {
        return orderdetail;
    }

    public void setOrderdetail(List<OrderdetailBean> orderdetail) {
        this.orderdetail = orderdetail;
    }

    /**
     * A separate type from MyOrderBean.DatalistBean.OrderdetailBean despite the shared simple
     * name. It adds itemdesc, so code must import or qualify the one it means.
     */
    public static class OrderdetailBean {

        private int orderdetailid;
        private String suborderno;
        private int gameitem_id;
        private String itemname;
        /**
         * The only field this line type has beyond the listing's line type; it is null until
         * setItemdesc runs.
         */
        private String itemdesc;
        private String screenshot;
        private int subamount;
        private int suborderstatus;
        private String suborderstatustext;
        private String updatetime;

        @Override
        public String toString() {
            // Prints all ten fields, with itemdesc placed between itemname and screenshot as in
            // the declarations.
            return "OrderdetailBean{" +
                    "orderdetailid=" + orderdetailid +
                    ", suborderno='" + suborderno + '\'' +
                    ", gameitem_id=" + gameitem_id +
                    ", itemname='" + itemname + '\'' +
                    ", itemdesc='" + itemdesc + '\'' +
                    ", screenshot='" + screenshot + '\'' +
                    ", subamount=" + subamount +
                    ", suborderstatus=" + suborderstatus +
                    ", suborderstatustext='" + suborderstatustext + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    '}';
        }

        public int getOrderdetailid() {
            return orderdetailid;
        }

        public void setOrderdetailid(int orderdetailid) {
            this.orderdetailid = orderdetailid;
        }

        public String getSuborderno() {
            return suborderno;
        }

        public void setSuborderno(String suborderno) {
            this.suborderno = suborderno;
        }

        /**
         * Keeps the underscore form gameitem_id, matching the listing's line type.
         */
        public int getGameitem_id() {
            return gameitem_id;
        }

        public void setGameitem_id(int gameitem_id) {
            this.gameitem_id = gameitem_id;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getItemdesc() {
            return itemdesc;
        }

        public void setItemdesc(String itemdesc) {
            this.itemdesc = itemdesc;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        public int getSubamount() {
            return subamount;
        }

        public void setSubamount(int subamount) {
            this.subamount = subamount;
        }

        /**
         * suborderstatus and suborderstatustext are independent, like their order-level
         * counterparts.
         */
        public int getSuborderstatus() {
            return suborderstatus;
        }

        public void setSuborderstatus(int suborderstatus) {
            this.suborderstatus = suborderstatus;
        }

        public String getSuborderstatustext() {
            return suborderstatustext;
        }

        public void setSuborderstatustext(String suborderstatustext) {
            this.suborderstatustext = suborderstatustext;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
