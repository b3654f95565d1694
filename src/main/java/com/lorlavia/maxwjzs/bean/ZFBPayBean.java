/*
 * Two-level holder: an int result plus a nested FormBean carrying an int resultcode and a payInfo
 * string, each level with its own getters, setters and toString.
 */
package com.lorlavia.maxwjzs.bean;

public class ZFBPayBean {

    private FormBean form;
    private int result;

    @Override
    public String toString() {
        // form prints through FormBean.toString, or as null if it was never set.
        return "ZFBPayBean{" +
                "form=" + form +
                ", result=" + result +
                '}';
    }

    public FormBean getForm() {
        return form;
    }

    public void setForm(FormBean form) {
        this.form = form;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be built and set independently of any outer instance; resultcode
     * starts at 0.
     */
    public static class FormBean {

        private int resultcode;
        private String payInfo;

        @Override
        public String toString() {
            return "FormBean{" +
                    "resultcode=" + resultcode +
                    ", payInfo='" + payInfo + '\'' +
                    '}';
        }

        public int getResultcode() {
            return resultcode;
        }

        public void setResultcode(int resultcode) {
            this.resultcode = resultcode;
        }

        public String getPayInfo() {
            return payInfo;
        }

        public void setPayInfo(String payInfo) {
            this.payInfo = payInfo;
        }
    }
}
