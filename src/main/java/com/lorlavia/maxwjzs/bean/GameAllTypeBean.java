/*
 * Holds a result string and a list of entries, each pairing an int id with a type name and a
 * mutable boolean selection flag. The outer object only stores and returns these values, and a
 * caller fills it through the setters and reads it back through the getters.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class GameAllTypeBean {

    private String result;

    private List<DataBean> data;

    @Override
    public String toString() {
        return "GameAllTypeBean{" +
                "result='" + result + '\'' +
                ", data=" + data +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so an entry can be created without an outer instance.
     */
    public static class DataBean {


        private int GameDic_ID;
        private String TypeName;

        /**
         * Defaults to false until setChoosed is called, and toString prints it with the other two
         * fields.
         */
        private boolean isChoosed;

        @Override
        public String toString() {
            return "DataBean{" +
                    "GameDic_ID=" + GameDic_ID +
                    ", TypeName='" + TypeName + '\'' +
                    ", isChoosed=" + isChoosed +
                    '}';
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public int getGameDic_ID() {
            return GameDic_ID;
        }

        public void setGameDic_ID(int GameDic_ID) {
            this.GameDic_ID = GameDic_ID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }
    }
}
