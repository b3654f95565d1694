/*
 * Holds the WeChat pay configuration reply; config is null when absent and means something only
 * with result 1.
 */
package com.lorlavia.maxwjzs.bean;

/** The WeChat pay configuration (app/gpc): result 1 carries config. */
public class WxPayInfo {

    private int result;
    private String config;

    public int getResult() {
        return result;
    }

    public String getConfig() {
        return config;
    }
}
