/*
 * Mutable holder of one user's profile values: an int id, a guid string, three more user strings,
 * a nickname, a head image URL string, an int sex, an invitation code, three time strings and an
 * int result. Getters and setters pass values through unchanged with no checks; unlike the other
 * beans there is no toString override, so printing it gives only the class name and hash.
 */
package com.lorlavia.maxwjzs.bean;

public class UserBean {

    private int userinfoid;
    private String userguid;
    private String wxuser;
    private String mpuser;
    private String taobaouser;
    private String nickname;
    private String headimgurl;
    /**
     * sex is an int with no range check; any value, including the default 0, is stored and
     * returned as is.
     */
    private int sex;
    private String invitationcode;
    /**
     * The three time fields stay raw Strings; nothing here parses or compares them, so any format
     * checks fall to whoever reads them.
     */
    private String userupdatetime;
    private String updatetime;
    private String inputdate;
    /**
     * result sits beside the profile data in the same object, so a single instance carries both.
     */
    private int result;

    public int getUserinfoid() {
        return userinfoid;
    }

    public void setUserinfoid(int userinfoid) {
        this.userinfoid = userinfoid;
    }

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getWxuser() {
        return wxuser;
    }

    public void setWxuser(String wxuser) {
        this.wxuser = wxuser;
    }

    public String getMpuser() {
        return mpuser;
    }

    public void setMpuser(String mpuser) {
        this.mpuser = mpuser;
    }

    public String getTaobaouser() {
        return taobaouser;
    }

    public void setTaobaouser(String taobaouser) {
        this.taobaouser = taobaouser;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getInvitationcode() {
        return invitationcode;
    }

    public void setInvitationcode(String invitationcode) {
        this.invitationcode = invitationcode;
    }

    public String getUserupdatetime() {
        return userupdatetime;
    }

    public void setUserupdatetime(String userupdatetime) {
        this.userupdatetime = userupdatetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getInputdate() {
        return inputdate;
    }

    public void setInputdate(String inputdate) {
        this.inputdate = inputdate;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
