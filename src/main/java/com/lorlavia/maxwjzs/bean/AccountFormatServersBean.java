/*
 * Holds the getOneGameInfo reply with its servers typed: result, then datalist entries, each with
 * a gameservers list of servercode and servername pairs. It has only getters and setters and no
 * checks or defaults, so an absent list stays null.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * getOneGameInfo：游戏的服务器列表
 */
public class AccountFormatServersBean {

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
        private List<GameserversBean> gameservers;

        public List<GameserversBean> getGameservers() {
            return gameservers;
        }

        public void setGameservers(List<GameserversBean> gameservers) {
            this.gameservers = gameservers;
        }

        /**
         * One server of the game: servercode holds its code and servername its name. Either is
         * null when absent.
         */
        public static class GameserversBean {
            private String servercode;
            private String servername;

            public String getServercode() {
                return servercode;
            }

            public void setServercode(String servercode) {
                this.servercode = servercode;
            }

            public String getServername() {
                return servername;
            }

            public void setServername(String servername) {
                this.servername = servername;
            }
        }
    }
}
