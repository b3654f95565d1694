/*
 * Holds a selectable item: an id, a name, an int price and a chosen flag for selection state.
 * toString reports only the name and price, leaving out the id and the flag.
 */
package com.lorlavia.maxwjzs.bean;

public class CountItemBean {

    /**
     * The field is spelled itmeId, and its accessors use that same spelling.
     */
    private int itmeId;
    private String itemname;
    private int price;
    /**
     * False until setChoosed changes it.
     */
    private boolean isChoosed;

    @Override
    public String toString() {
        return "CountItemBean{" +
                "itemname='" + itemname + '\'' +
                ", price=" + price +
                '}';
    }

    public int getItmeId() {
        return itmeId;
    }

    public void setItmeId(int itmeId) {
        this.itmeId = itmeId;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }
}
