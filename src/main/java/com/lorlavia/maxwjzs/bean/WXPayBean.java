/*
 * Holds the prepay parameters for a WeChat payment under xml, with result beside it; getters only,
 * so values come from parsing.
 */
package com.lorlavia.maxwjzs.bean;

/**
 * Reply of app_WeiXinPay: WeChat's prepay answer (an XML document) as JSON under "xml", with the
 * fields that PayReq takes.
 */
public class WXPayBean {

    private int result;
    private XmlBean xml;

    public int getResult() {
        return result;
    }

    public XmlBean getXml() {
        return xml;
    }

    public static class XmlBean {
        private String appid;
        /**
         * A long here, unlike PropsWXPayBean's text partnerid, so a caller needing text converts
         * it.
         */
        private long partnerid;
        private String prepayid;
        private String noncestr;
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public long getPartnerid() {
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
