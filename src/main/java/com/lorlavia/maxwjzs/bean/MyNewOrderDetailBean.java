/*
 * A read-only tree for one prop order. datalist holds orderinfo (order number, amount, time,
 * account, password, server, account type and buyer message), gameinfo with the game name, and
 * orderdetaillist with each sub-order. Every class has getters only, so callers read the tree as
 * delivered and cannot change it. Because inputdate comes in parts, building a readable date takes
 * year plus 1900 and month plus 1.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * Reply of getDCOrderDetail: one prop order as datalist, with its order info (the game account
 * the items go to), its game and its sub-orders. inputdate comes as the parts of a date: year
 * counted from 1900 and month from 0.
 */
public class MyNewOrderDetailBean {

    private int result;
    /**
     * A single object here rather than a list; the list in this reply is orderdetaillist.
     */
    private DatalistBean datalist;

    public int getResult() {
        return result;
    }

    public DatalistBean getDatalist() {
        return datalist;
    }

    /**
     * Groups the three parts of the order. Any part missing from the reply is null.
     */
    public static class DatalistBean {
        private OrderinfoBean orderinfo;
        private GameinfoBean gameinfo;
        private List<OrderdetaillistBean> orderdetaillist;

        public OrderinfoBean getOrderinfo() {
            return orderinfo;
        }

        public GameinfoBean getGameinfo() {
            return gameinfo;
        }

        public List<OrderdetaillistBean> getOrderdetaillist() {
            return orderdetaillist;
        }

        public static class OrderinfoBean {
            private String orderno;
            private int amount;
            private InputdateBean inputdate;
            private String usergameid;
            private String usergamepwd;
            /**
             * The server code of the game server, empty when the game has none.
             */
            private String gameserver;
            private String accountTypeName;
            private String buyerMessage;

            public String getOrderno() {
                return orderno;
            }

            public int getAmount() {
                return amount;
            }

            public InputdateBean getInputdate() {
                return inputdate;
            }

            public String getUsergameid() {
                return usergameid;
            }

            public String getUsergamepwd() {
                return usergamepwd;
            }

            public String getGameserver() {
                return gameserver;
            }

            public String getAccountTypeName() {
                return accountTypeName;
            }

            public String getBuyerMessage() {
                return buyerMessage;
            }

            /**
             * Turning the parts into display text needs two offsets. For example, month 0 shows as
             * the first month and month 11 as the last, and year is added to 1900.
             */
            public static class InputdateBean {
                private int year;
                private int month;
                private int date;
                private int hours;
                private int minutes;
                private int seconds;

                public int getYear() {
                    return year;
                }

                public int getMonth() {
                    return month;
                }

                public int getDate() {
                    return date;
                }

                public int getHours() {
                    return hours;
                }

                public int getMinutes() {
                    return minutes;
                }

                public int getSeconds() {
                    return seconds;
                }
            }
        }

        /**
         * Only the game name is kept from the game info.
         */
        public static class GameinfoBean {
            private String gamename;

            public String getGamename() {
                return gamename;
            }
        }

        /**
         * One sub-order. suborderstatus 12 means its game account has to be given again.
         */
        public static class OrderdetaillistBean {
            private String suborderno;
            private String itemname;
            private String itemdesc;
            /**
             * The image shown for the item in the sub-order row.
             */
            private String screenshot;
            private int subamount;
            /**
             * Tested as a number, e.g. against 12. suborderstatustext carries the text to display
             * for the same status.
             */
            private int suborderstatus;
            private String suborderstatustext;

            public String getSuborderno() {
                return suborderno;
            }

            public String getItemname() {
                return itemname;
            }

            public String getItemdesc() {
                return itemdesc;
            }

            public String getScreenshot() {
                return screenshot;
            }

            /**
             * This sub-order's own amount, kept apart from the order-level amount in
             * OrderinfoBean.
             */
            public int getSubamount() {
                return subamount;
            }

            public int getSuborderstatus() {
                return suborderstatus;
            }

            public String getSuborderstatustext() {
                return suborderstatustext;
            }
        }
    }
}
