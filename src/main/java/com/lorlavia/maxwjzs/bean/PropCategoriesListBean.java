/*
 * Holds a result code and a list of DataBean item records. Each record carries catalog fields
 * (names, ids, prices, descriptions, a purchase limit) plus a count field outside that group.
 * count is set through the only constructor and changed with setCount. Both classes are
 * Serializable and declare no serialVersionUID, so changing their fields changes the computed id.
 * Getters return what setters stored, and nothing validates or relates the fields.
 */
package com.lorlavia.maxwjzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 道具种类实体类
 */
public class PropCategoriesListBean implements Serializable {

    private int result;
    /**
     * Stays null until setData runs; getData hands back the same list reference that was stored.
     */
    private List<DataBean> data;

    @Override
    public String toString() {
        // Prints result and the list, and the list prints each item through DataBean.toString.
        return "PropCategoriesListBean{" +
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
     * Because DataBean(int) is declared, Java supplies no no-argument constructor. Every instance
     * must be built with a count, for example new PropCategoriesListBean.DataBean(0).
     */
    public static class DataBean implements Serializable {

        private int itemClassify_ID;
        private String inputDate;
        private String itemName;
        private int orderID;
        private int game_ID;
        private int isActive;
        /**
         * price is an int and dollar a double. Each is stored separately, and neither is computed
         * from the other.
         */
        private int price;
        private String screenShot;
        private int classifyOrderID;
        private double dollar;
        private int gameItem_ID;
        private String itemDesc;
        private String classifyName;
        private int itemCode;
        /**
         * Not compared with count anywhere here, so setCount accepts values above limitBuyNum, and
         * negative ones too.
         */
        private int limitBuyNum;

        /**
         * The initializer runs before the constructor body, which then overwrites it. For new
         * DataBean(3), count is first 0 and then 3, so the 0 never survives construction.
         */
        private int count = 0;

        @Override
        public String toString() {
            // Lists the fifteen catalog fields but not count. Two items that differ only in count
            // therefore print the same text.
            return "DataBean{" +
                    "itemClassify_ID=" + itemClassify_ID +
                    ", inputDate='" + inputDate + '\'' +
                    ", itemName='" + itemName + '\'' +
                    ", orderID=" + orderID +
                    ", game_ID=" + game_ID +
                    ", isActive=" + isActive +
                    ", price=" + price +
                    ", screenShot='" + screenShot + '\'' +
                    ", classifyOrderID=" + classifyOrderID +
                    ", dollar=" + dollar +
                    ", gameItem_ID=" + gameItem_ID +
                    ", itemDesc='" + itemDesc + '\'' +
                    ", classifyName='" + classifyName + '\'' +
                    ", itemCode=" + itemCode +
                    ", limitBuyNum=" + limitBuyNum +
                    '}';
        }

        public DataBean(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        /**
         * Accepts any int with no bounds check; the value does not feed into price, dollar or any
         * other field.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public int getItemClassify_ID() {
            return itemClassify_ID;
        }

        public void setItemClassify_ID(int itemClassify_ID) {
            this.itemClassify_ID = itemClassify_ID;
        }

        public String getInputDate() {
            return inputDate;
        }

        public void setInputDate(String inputDate) {
            this.inputDate = inputDate;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public int getOrderID() {
            return orderID;
        }

        public void setOrderID(int orderID) {
            this.orderID = orderID;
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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getScreenShot() {
            return screenShot;
        }

        public void setScreenShot(String screenShot) {
            this.screenShot = screenShot;
        }

        public int getClassifyOrderID() {
            return classifyOrderID;
        }

        public void setClassifyOrderID(int classifyOrderID) {
            this.classifyOrderID = classifyOrderID;
        }

        /**
         * Returns the double as stored, with no rounding or conversion from price.
         */
        public double getDollar() {
            return dollar;
        }

        public void setDollar(double dollar) {
            this.dollar = dollar;
        }

        public int getGameItem_ID() {
            return gameItem_ID;
        }

        public void setGameItem_ID(int gameItem_ID) {
            this.gameItem_ID = gameItem_ID;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }

        public String getClassifyName() {
            return classifyName;
        }

        public void setClassifyName(String classifyName) {
            this.classifyName = classifyName;
        }

        public int getItemCode() {
            return itemCode;
        }

        public void setItemCode(int itemCode) {
            this.itemCode = itemCode;
        }

        public int getLimitBuyNum() {
            return limitBuyNum;
        }

        /**
         * Stores the limit only; enforcing it is left to whatever code calls setCount.
         */
        public void setLimitBuyNum(int limitBuyNum) {
            this.limitBuyNum = limitBuyNum;
        }
    }
}
