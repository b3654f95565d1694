/*
 * Holds a three-level order listing. The outer object carries an int result and a list of orders,
 * and each order carries its own list of sub-order lines. Every level is a mutable holder with
 * only the implicit no-argument constructor. Its getters return exactly what the matching setters
 * last stored, and its toString nests the inner levels' text. No method checks or derives a value,
 * so ints start at 0 and references start as null until a setter runs.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * result and datalist are independent fields: setting one never touches the other, and datalist
 * stays null until setDatalist is called.
 */
public class MyOrderBean {

    private int result;
    /**
     * Holds the caller's list reference, not a copy, so elements added through getDatalist also
     * appear here and in toString.
     */
    private List<DatalistBean> datalist;

    @Override
    public String toString() {
        // Concatenation prints a null datalist as the bare text null. Otherwise the list's own
        // toString runs and calls DatalistBean.toString for each element, so one call prints all
        // three levels.
        return "MyOrderBean{" +
                "result=" + result +
                ", datalist=" + datalist +
                '}';
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DatalistBean> datalist) {
        this.datalist = datalist;
    }

    /**
     * One order in the listing. Being static, it can be built without an outer instance, for
     * example new MyOrderBean.DatalistBean().
     */
    public static class DatalistBean {

        private int orderid;
        private String orderno;
        private int amount;
        /**
         * orderstatus and orderstatustext are stored separately. Setting the number leaves the
         * text as it was, so both setters must be called to keep them matching.
         */
        private int orderstatus;
        private String orderstatustext;
        private int ordersource;
        /**
         * Kept as a raw String; nothing here parses it or checks its format.
         */
        private String inputdate;
        private int gameid;
        private String gamename;
        /**
         * Same reference semantics as datalist above: null until set, and shared with whoever
         * passed it in.
         */
        private List<OrderdetailBean> orderdetail;

        @Override
        public String toString() {
            // Each String field is wrapped in single quotes even when null. For example, an unset
            // orderno prints as orderno='null', which looks the same as an order number holding
            // the four letters null.
            return "DatalistBean{" +
                    "orderid=" + orderid +
                    ", orderno='" + orderno + '\'' +
                    ", amount=" + amount +
                    ", orderstatus=" + orderstatus +
                    ", orderstatustext='" + orderstatustext + '\'' +
                    ", ordersource=" + ordersource +
                    ", inputdate='" + inputdate + '\'' +
                    ", gameid=" + gameid +
                    ", gamename='" + gamename + '\'' +
                    ", orderdetail=" + orderdetail +
                    '}';
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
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

        public int getOrdersource() {
            return ordersource;
        }

        public void setOrdersource(int ordersource) {
            this.ordersource = ordersource;
        }

        public String getInputdate() {
            return inputdate;
        }

        public void setInputdate(String inputdate) {
            this.inputdate = inputdate;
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

        /**
         * Returns the stored list itself, or null if setOrderdetail was never called, so callers
         * that iterate must check for null first.
         */
        public List<OrderdetailBean> getOrderdetail() {
            return orderdetail;
        }

        public void setOrderdetail(List<OrderdetailBean> orderdetail) {
            this.orderdetail = orderdetail;
        }

        /**
         * One sub-order line of an order. It shares its simple name with
         * MyOrderDetailBean.OrderdetailBean but is a different type without itemdesc, so a list of
         * one cannot be passed where a list of the other is expected.
         */
        public static class OrderdetailBean {

            private int orderdetailid;
            private String suborderno;
            private int gameitem_id;
            private String itemname;
            private String screenshot;
            /**
             * subamount is an int held per line; nothing here sums the lines or compares them with
             * the order's amount.
             */
            private int subamount;
            /**
             * Paired with suborderstatustext in the same way as the order-level status: each value
             * changes only through its own setter.
             */
            private int suborderstatus;
            private String suborderstatustext;
            private String updatetime;

            @Override
            public String toString() {
                // Prints all nine fields in declaration order, with the same quoting of null
                // Strings as the order level.
                return "OrderdetailBean{" +
                        "orderdetailid=" + orderdetailid +
                        ", suborderno='" + suborderno + '\'' +
                        ", gameitem_id=" + gameitem_id +
                        ", itemname='" + itemname + '\'' +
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
             * The accessor keeps the underscore from the field name gameitem_id, so the property
             * name differs in style from the other accessors.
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

            /**
             * Stores the String as given, with no date parsing or formatting.
             */
            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }
        }
    }
}
