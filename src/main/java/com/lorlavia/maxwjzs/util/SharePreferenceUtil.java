/*
 * A thin wrapper over one private SharedPreferences file, chosen by name at construction; each
 * getter falls back to an empty string for a key that was never written.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named preference files: loginUser (code "1" when logged in, userguidv2), HeaderData, postDetail,
 * push_msg_sp and GameAccount (the game account last used in an order).
 */
public class SharePreferenceUtil {

    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String fileName) {
        // MODE_PRIVATE keeps the file to this app. Instances created with the same name share one
        // cached SharedPreferences, so a write through one is seen by the others.
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getUserguidv2() {
        return sp.getString("userguidv2", "");
    }

    public String getLoginCode() {
        return sp.getString("code", "");
    }

    public String getUserId() {
        return sp.getString("userId", "");
    }

    public void setHeaderData(String localVersionCode, String imei) {
        // commit() writes to disk on the calling thread and returns only when it is done, so a
        // read made right after sees the new values.
        sp.edit().putString("localVersionCode", localVersionCode).putString("imei", imei).commit();
    }

    public void setPostForumId(int forumId) {
        sp.edit().putInt("forumid", forumId).commit();
    }

    /**
     * All five values go into one commit, so they are stored together or not at all; the five
     * getters below read them back from the same file.
     */
    public void setUserAccountData(String accountId, String accountPsw, String accountType, String buyMessage, String gameServer) {
        sp.edit().putString("userAccountId", accountId)
                .putString("userAccountPsw", accountPsw)
                .putString("accountType", accountType)
                .putString("buyMessage", buyMessage)
                .putString("gameServer", gameServer)
                .commit();
    }

    public String getUserAccountId() {
        return sp.getString("userAccountId", "");
    }

    public String getUserAccountPsw() {
        return sp.getString("userAccountPsw", "");
    }

    public String getAccountType() {
        return sp.getString("accountType", "");
    }

    public String getBuyMessage() {
        return sp.getString("buyMessage", "");
    }

    public String getGameServer() {
        return sp.getString("gameServer", "");
    }
}
