/*
 * Exposes a category's item under the list reply's field names while storing the values in the
 * inherited item fields, so the object can go to the order page as an order item. itemid, itemname
 * and itemdesc are aliases: setItemid(7) makes getGameItem_ID() return 7 too.
 */
package com.lorlavia.maxwjzs.bean;

/**
 * 分类页右侧的道具（Game/GameItemList）。继承道具实体，以便作为订单道具交给提交订单页：
 * itemid即GameItem_ID，每件道具数量为1。
 */
public class RechargeSecondListBean extends PropCategoriesListBean.DataBean {

    private String screenshot;
    /**
     * Selection on the list; starts false for each new object.
     */
    private boolean isChoosed;

    public RechargeSecondListBean() {
        super(1);
    }

    public int getItemid() {
        return getGameItem_ID();
    }

    public void setItemid(int itemid) {
        setGameItem_ID(itemid);
    }

    public String getItemname() {
        return getItemName();
    }

    public void setItemname(String itemname) {
        setItemName(itemname);
    }

    public String getItemdesc() {
        return getItemDesc();
    }

    public void setItemdesc(String itemdesc) {
        setItemDesc(itemdesc);
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
