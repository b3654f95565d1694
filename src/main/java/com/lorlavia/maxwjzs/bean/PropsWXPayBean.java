/*
 * Wraps the shop order's WeChat payment reply two levels deep: result at the top, the payment
 * parameters under vXinContent and then xml. Reach them with getVXinContent().getXml(), checking
 * each level for null first.
 */
package com.lorlavia.maxwjzs.bean;

/**
 * confirmDCOrder（微信支付）：vXinContent.xml是调起微信支付的参数
 */
public class PropsWXPayBean {

    private int result;
    private VXinContentBean vXinContent;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public VXinContentBean getVXinContent() {
        return vXinContent;
    }

    public void setVXinContent(VXinContentBean vXinContent) {
        this.vXinContent = vXinContent;
    }

    public static class VXinContentBean {
        private XmlBean xml;

        public XmlBean getXml() {
            return xml;
        }

        public void setXml(XmlBean xml) {
            this.xml = xml;
        }

        public static class XmlBean {
            private String appid;
            /**
             * Text here, while WXPayBean holds the same parameter as a long, so the two replies
             * are not interchangeable.
             */
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * A long, so a caller needing text converts it, e.g. with String.valueOf(timestamp).
             */
            private long timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
