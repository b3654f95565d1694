/*
 * Holds the version check's reply through getters only, so every value comes from parsing it. A
 * reply without isforceupdate reads 0, an optional update, and one without result also reads 0,
 * which is the newer-version value.
 */
package com.lorlavia.maxwjzs.bean;

/**
 * The version check's answer (checkVersion): result 0 means a newer version exists, with its name,
 * notes, file address and md5; isforceupdate 1 makes the update compulsory.
 */
public class UpdateInfo {

    private int result;
    private int isforceupdate;
    private String versionName;
    private String updatecontent;
    private String file;
    private String md5;

    public int getResult() {
        return result;
    }

    public int getIsforceupdate() {
        return isforceupdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public String getFile() {
        return file;
    }

    public String getMd5() {
        return md5;
    }
}
