/*
 * Holds the shop's item categories as result plus a list of id, name and status; unlike the
 * read-only beans it has setters, so code can also build entries or change one, such as its
 * status.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * 道具分类（ItemClassify/selectClassify）；status为1的分类是选中的
 */
public class PropCategoriesBean {

    private int result;
    private List<DataBean> data;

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

    public static class DataBean {
        private int itemClassify_ID;
        private String classifyName;
        /**
         * 1 marks the selected category; any other value, including 0 from a missing key, means
         * not selected.
         */
        private int status;

        public int getItemClassify_ID() {
            return itemClassify_ID;
        }

        public void setItemClassify_ID(int itemClassify_ID) {
            this.itemClassify_ID = itemClassify_ID;
        }

        public String getClassifyName() {
            return classifyName;
        }

        public void setClassifyName(String classifyName) {
            this.classifyName = classifyName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
