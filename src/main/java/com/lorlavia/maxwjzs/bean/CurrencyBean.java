/*
 * Wraps a single int result code with accessors and toString; it reads as 0 until set.
 */
package com.lorlavia.maxwjzs.bean;

public class CurrencyBean {

    private int result;

    @Override
    public String toString() {
        return "CurrencyBean{" +
                "result=" + result +
                '}';
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
