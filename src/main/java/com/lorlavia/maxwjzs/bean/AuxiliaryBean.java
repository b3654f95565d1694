/*
 * Holds a response made of an int result code and a list of item records. Each record carries ids,
 * an item name, a validity period, a price, an order id and an active flag. The classes contain
 * only accessors and toString and do no validation, so unset ints read as 0 and unset references
 * read as null. The outer toString prints the list through the list's own toString, which calls
 * each record's toString.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class AuxiliaryBean {

    /**
     * Reads as 0 until it is set.
     */
    private int result;
    private List<DatalistBean> datalist;

    @Override
    public String toString() {
        return "AuxiliaryBean{" +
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
     * Static, so records can be created without an enclosing AuxiliaryBean instance.
     */
    public static class DatalistBean {

        private int gameassistantitemid;
        private int gameid;
        private String itemname;
        /**
         * A plain int; this class gives it no unit.
         */
        private int periodofvalidity;
        /**
         * An int with no currency or unit fixed here.
         */
        private int price;
        private String orderid;
        /**
         * Held as text rather than a boolean, so callers compare string contents.
         */
        private String isactive;

        /**
         * Wraps string fields in single quotes; a null string prints as 'null'.
         */
        @Override
        public String toString() {
            return "DatalistBean{" +
                    "gameassistantitemid=" + gameassistantitemid +
                    ", gameid=" + gameid +
                    ", itemname='" + itemname + '\'' +
                    ", periodofvalidity=" + periodofvalidity +
                    ", price=" + price +
                    ", orderid='" + orderid + '\'' +
                    ", isactive='" + isactive + '\'' +
                    '}';
        }

        public int getGameassistantitemid() {
            return gameassistantitemid;
        }

        public void setGameassistantitemid(int gameassistantitemid) {
            this.gameassistantitemid = gameassistantitemid;
        }

        public int getGameid() {
            return gameid;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public int getPeriodofvalidity() {
            return periodofvalidity;
        }

        public void setPeriodofvalidity(int periodofvalidity) {
            this.periodofvalidity = periodofvalidity;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getIsactive() {
            return isactive;
        }

        public void setIsactive(String isactive) {
            this.isactive = isactive;
        }
    }
}
