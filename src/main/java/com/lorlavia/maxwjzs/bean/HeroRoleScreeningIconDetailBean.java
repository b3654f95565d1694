/*
 * Holds a result string and a list of icon items, each with an int id, package name, item name,
 * item content and a boolean selection flag. Both classes implement Serializable, so the whole
 * object, list included, can go through Java serialization as long as the runtime list type is
 * serializable too.
 */
package com.lorlavia.maxwjzs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields makes earlier serialized forms unreadable.
 */
public class HeroRoleScreeningIconDetailBean implements Serializable {

    private String result;
    private List<DataBean> data;

    @Override
    public String toString() {
        return "HeroRoleScreeningIconDetailBean{" +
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
     * Static nested, so it serializes without pulling in an outer instance.
     */
    public static class DataBean implements Serializable {

        private int GameDic_ID;
        private String PackageName;
        private String ItemName;
        private String ItemContent;

        /**
         * A plain boolean that is serialized with the rest. It defaults to false and is written
         * within this class only by setChoosed.
         */
        private boolean isChoosed;

        @Override
        public String toString() {
            return "DataBean{" +
                    "GameDic_ID=" + GameDic_ID +
                    ", PackageName='" + PackageName + '\'' +
                    ", ItemName='" + ItemName + '\'' +
                    ", ItemContent='" + ItemContent + '\'' +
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

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String PackageName) {
            this.PackageName = PackageName;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String ItemName) {
            this.ItemName = ItemName;
        }

        public String getItemContent() {
            return ItemContent;
        }

        public void setItemContent(String ItemContent) {
            this.ItemContent = ItemContent;
        }
    }
}
