/*
 * Holds a coupon list response: an int result code and a list of per-user coupon records. Each
 * record mixes server fields with a client-side isChoosed selection flag. The server fields
 * include ids, int flags for used, locked and expired, validity and other dates as raw strings,
 * face value, minimum price, a usable boolean, a status text and an untyped list.
 * SubmitOrderInvalidCouponAdapter reads the face value, title, status, description and validity
 * start and end to fill each row. Only accessors and toString are defined, so unset ints are 0,
 * unset booleans are false and unset references are null.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

public class CouponBean {

    private int result;
    /**
     * Null until it is set.
     */
    private List<DatalistBean> datalist;

    @Override
    public String toString() {
        return "CouponBean{" +
                "result=" + result +
                ", datalist=" + datalist +
                '}';
    }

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
        /**
         * These ids are ints that read as 0 when absent.
         */
        private int couponuserassid;
        private int userinfoid;
        /**
         * An int flag, not a boolean; this class does not define its values.
         */
        private int isused;
        private String useddate;
        /**
         * Like isused, an int flag whose values are not defined here.
         */
        private int islocked;
        private String locktime;
        /**
         * An int flag whose values are not defined here.
         */
        private int isinvaliditydate;
        private String orderno;
        /**
         * The start and end strings are shown joined by "至" in SubmitOrderInvalidCouponAdapter;
         * neither is parsed.
         */
        private String validitydatestart;
        private String validitydateend;
        private String inputdate;
        private int coupondictid;
        private String couponcode;
        private String coupontitle;
        private String coupondesc;
        /**
         * An int amount; the invalid-coupon row shows it with "元" appended.
         */
        private int facevalue;
        /**
         * An int whose meaning is not defined in this class.
         */
        private int validitytype;
        private String startdate;
        private String enddate;
        /**
         * A plain int period with no unit given here.
         */
        private int periodofvalidity;
        private int scenarios;
        private int quantitylimit;
        private String maxinputdate;
        /**
         * An int with no check against the face value.
         */
        private int minprice;
        /**
         * A boolean whose getter is named isIscanuse, following the bean form of "is" plus the
         * field name.
         */
        private boolean iscanuse;
        /**
         * Text shown as is in the invalid-coupon row's status view.
         */
        private String status;
        /**
         * A wildcard list: elements read back as Object, and only null can be added through this
         * type.
         */
        private List<?> gameass;

        /**
         * Client-side selection state that defaults to false; unlike CountItemBean, it is included
         * in toString.
         */
        private boolean isChoosed;

        @Override
        public String toString() {
            // Prints every field, including the client-only isChoosed flag and the gameass list
            // through its own toString.
            return "DatalistBean{" +
                    "couponuserassid=" + couponuserassid +
                    ", userinfoid=" + userinfoid +
                    ", isused=" + isused +
                    ", useddate='" + useddate + '\'' +
                    ", islocked=" + islocked +
                    ", locktime='" + locktime + '\'' +
                    ", isinvaliditydate=" + isinvaliditydate +
                    ", orderno='" + orderno + '\'' +
                    ", validitydatestart='" + validitydatestart + '\'' +
                    ", validitydateend='" + validitydateend + '\'' +
                    ", inputdate='" + inputdate + '\'' +
                    ", coupondictid=" + coupondictid +
                    ", couponcode='" + couponcode + '\'' +
                    ", coupontitle='" + coupontitle + '\'' +
                    ", coupondesc='" + coupondesc + '\'' +
                    ", facevalue=" + facevalue +
                    ", validitytype=" + validitytype +
                    ", startdate='" + startdate + '\'' +
                    ", enddate='" + enddate + '\'' +
                    ", periodofvalidity=" + periodofvalidity +
                    ", scenarios=" + scenarios +
                    ", quantitylimit=" + quantitylimit +
                    ", maxinputdate='" + maxinputdate + '\'' +
                    ", minprice=" + minprice +
                    ", iscanuse=" + iscanuse +
                    ", status='" + status + '\'' +
                    ", gameass=" + gameass +
                    ", isChoosed=" + isChoosed +
                    '}';
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public int getCouponuserassid() {
            return couponuserassid;
        }

        public void setCouponuserassid(int couponuserassid) {
            this.couponuserassid = couponuserassid;
        }

        public int getUserinfoid() {
            return userinfoid;
        }

        public void setUserinfoid(int userinfoid) {
            this.userinfoid = userinfoid;
        }

        public int getIsused() {
            return isused;
        }

        public void setIsused(int isused) {
            this.isused = isused;
        }

        public String getUseddate() {
            return useddate;
        }

        public void setUseddate(String useddate) {
            this.useddate = useddate;
        }

        public int getIslocked() {
            return islocked;
        }

        public void setIslocked(int islocked) {
            this.islocked = islocked;
        }

        public String getLocktime() {
            return locktime;
        }

        public void setLocktime(String locktime) {
            this.locktime = locktime;
        }

        public int getIsinvaliditydate() {
            return isinvaliditydate;
        }

        public void setIsinvaliditydate(int isinvaliditydate) {
            this.isinvaliditydate = isinvaliditydate;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getValiditydatestart() {
            return validitydatestart;
        }

        public void setValiditydatestart(String validitydatestart) {
            this.validitydatestart = validitydatestart;
        }

        public String getValiditydateend() {
            return validitydateend;
        }

        public void setValiditydateend(String validitydateend) {
            this.validitydateend = validitydateend;
        }

        public String getInputdate() {
            return inputdate;
        }

        public void setInputdate(String inputdate) {
            this.inputdate = inputdate;
        }

        public int getCoupondictid() {
            return coupondictid;
        }

        public void setCoupondictid(int coupondictid) {
            this.coupondictid = coupondictid;
        }

        public String getCouponcode() {
            return couponcode;
        }

        public void setCouponcode(String couponcode) {
            this.couponcode = couponcode;
        }

        public String getCoupontitle() {
            return coupontitle;
        }

        public void setCoupontitle(String coupontitle) {
            this.coupontitle = coupontitle;
        }

        public String getCoupondesc() {
            return coupondesc;
        }

        public void setCoupondesc(String coupondesc) {
            this.coupondesc = coupondesc;
        }

        public int getFacevalue() {
            return facevalue;
        }

        public void setFacevalue(int facevalue) {
            this.facevalue = facevalue;
        }

        public int getValiditytype() {
            return validitytype;
        }

        public void setValiditytype(int validitytype) {
            this.validitytype = validitytype;
        }

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public int getPeriodofvalidity() {
            return periodofvalidity;
        }

        public void setPeriodofvalidity(int periodofvalidity) {
            this.periodofvalidity = periodofvalidity;
        }

        public int getScenarios() {
            return scenarios;
        }

        public void setScenarios(int scenarios) {
            this.scenarios = scenarios;
        }

        public int getQuantitylimit() {
            return quantitylimit;
        }

        public void setQuantitylimit(int quantitylimit) {
            this.quantitylimit = quantitylimit;
        }

        public String getMaxinputdate() {
            return maxinputdate;
        }

        public void setMaxinputdate(String maxinputdate) {
            this.maxinputdate = maxinputdate;
        }

        public int getMinprice() {
            return minprice;
        }

        public void setMinprice(int minprice) {
            this.minprice = minprice;
        }

        /**
         * The double "Is" comes from prefixing "is" to the field name iscanuse.
         */
        public boolean isIscanuse() {
            return iscanuse;
        }

        public void setIscanuse(boolean iscanuse) {
            this.iscanuse = iscanuse;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Callers must cast the elements, since their type is unknown here.
         */
        public List<?> getGameass() {
            return gameass;
        }

        public void setGameass(List<?> gameass) {
            this.gameass = gameass;
        }
    }
}
