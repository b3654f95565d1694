/*
 * Mutable holder of two int fields and one String, with a toString that lists all three in
 * declaration order.
 */
package com.lorlavia.maxwjzs.bean;

public class StockBean {

    private int AccountNum;
    private int result;
    private String SubOrderNo;

    @Override
    public String toString() {
        return "StockBean{" +
                "AccountNum=" + AccountNum +
                ", result=" + result +
                ", SubOrderNo='" + SubOrderNo + '\'' +
                '}';
    }

    public String getSubOrderNo() {
        return SubOrderNo;
    }

    public void setSubOrderNo(String subOrderNo) {
        // Parameter and field differ only in letter case, so the bare name here is the field;
        // naming the parameter SubOrderNo would shadow it and make this assignment a no-op.
        SubOrderNo = subOrderNo;
    }

    public int getAccountNum() {
        return AccountNum;
    }

    public void setAccountNum(int AccountNum) {
        this.AccountNum = AccountNum;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
