/*
 * Maps the getOneGameInfo reply to getters and setters: result, plus a datalist whose entries
 * carry gameaccountremark and a gameservers list of raw Object elements.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * getOneGameInfo：游戏账号格式说明；gameservers只用来判断有无服务器（详见AccountFormatServersBean）
 */
public class AccountFormatBean {

    private int result;
    private List<DatalistBean> datalist;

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

    public static class DatalistBean {
        private String gameaccountremark;
        /**
         * The elements are untyped, so without casts only the size or emptiness can be used.
         * AccountFormatServersBean types the same field with servercode and servername.
         */
        private List<Object> gameservers;

        public String getGameaccountremark() {
            return gameaccountremark;
        }

        public void setGameaccountremark(String gameaccountremark) {
            this.gameaccountremark = gameaccountremark;
        }

        public List<Object> getGameservers() {
            return gameservers;
        }

        public void setGameservers(List<Object> gameservers) {
            this.gameservers = gameservers;
        }
    }
}
