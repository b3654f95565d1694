/*
 * Holds a reply made of a text result, a reason and a list of message records. Both the outer
 * class and the record type implement Serializable, so instances can be written with Java
 * serialization. Each record stores ids, question and answer text with their times, plus display
 * fields: content, a type meant to match TYPE_RECEIVED or TYPE_SENT, a head image URL and a read
 * flag. Records can only be built through the three-argument constructor, and all other fields
 * stay at their defaults until setters run.
 */
package com.lorlavia.maxwjzs.bean;

import java.io.Serializable;
import java.util.List;

public class KeFuAnswerBean implements Serializable{

    @Override
    public String toString() {
        return "KeFuAnswerBean{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", datalist=" + datalist +
                '}';
    }

    /**
     * result is a String here, unlike the int result in the other response beans, so checks
     * against it must compare text.
     */
    private String result;
    private String reason;
    private List<DatalistBean> datalist;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DatalistBean> datalist) {
        this.datalist = datalist;
    }

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing
     * or retyping a member changes that value, and records serialized earlier no longer read back.
     */
    public static class DatalistBean implements Serializable{

        @Override
        public String toString() {
            return "DatalistBean{" +
                    "userinfoid=" + userinfoid +
                    ", answer='" + answer + '\'' +
                    ", isclientused=" + isclientused +
                    ", gameid=" + gameid +
                    ", isanswerd=" + isanswerd +
                    ", customerserviceid=" + customerserviceid +
                    ", questions='" + questions + '\'' +
                    ", questionstime='" + questionstime + '\'' +
                    ", answertime='" + answertime + '\'' +
                    ", content='" + content + '\'' +
                    ", type=" + type +
                    ", headImgUrl='" + headImgUrl + '\'' +
                    ", isRead=" + isRead +
                    '}';
        }

        private int userinfoid;
        private String answer;
        private int isclientused;
        private int gameid;
        private int isanswerd;
        private int customerserviceid;
        private String questions;
        private String questionstime;
        private String answertime;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getUserinfoid() {
            return userinfoid;
        }

        public void setUserinfoid(int userinfoid) {
            this.userinfoid = userinfoid;
        }

        public int getIsclientused() {
            return isclientused;
        }

        public void setIsclientused(int isclientused) {
            this.isclientused = isclientused;
        }

        public int getGameid() {
            return gameid;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        public int getIsanswerd() {
            return isanswerd;
        }

        public void setIsanswerd(int isanswerd) {
            this.isanswerd = isanswerd;
        }

        public String getQuestions() {
            return questions;
        }

        public void setQuestions(String questions) {
            this.questions = questions;
        }

        public int getCustomerserviceid() {
            return customerserviceid;
        }

        public void setCustomerserviceid(int customerserviceid) {
            this.customerserviceid = customerserviceid;
        }

        public String getQuestionstime() {
            return questionstime;
        }

        public void setQuestionstime(String questionstime) {
            this.questionstime = questionstime;
        }

        public String getAnswertime() {
            return answertime;
        }

        public void setAnswertime(String answertime) {
            this.answertime = answertime;
        }




        private String content;
        private int type;
        private String headImgUrl;
        private boolean isRead;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        /**
         * The isRead/setRead pair follows the boolean bean pattern, so introspection names the
         * property read, not isRead.
         */
        public boolean isRead() {
            return isRead;
        }

        public void setRead(boolean read) {
            isRead = read;
        }
        /**
         * These static helpers return the constants declared below and need no instance to call.
         */
        public static int getTypeReceived() {
            return TYPE_RECEIVED;
        }

        public static int getTypeSent() {
            return TYPE_SENT;
        }


        /**
         * The only constructor, so Java supplies no no-argument one. Parameters come in the order
         * content, headImgUrl, type, and every other field keeps its default: ints 0, Strings
         * null, isRead false. For example, new DatalistBean("hi", null, TYPE_SENT) gives type 1
         * and answer null.
         */
        public DatalistBean(String content,String headImgUrl,int type) {
            this.content = content;
            this.type = type;
            this.headImgUrl = headImgUrl;
        }

        /**
         * Any type other than 0 or 1 matches neither constant, and nothing here rejects such a
         * value. Static finals are not part of the serialized state.
         */
        public static final int TYPE_RECEIVED = 0;
        public static final int TYPE_SENT = 1;

    }
}
