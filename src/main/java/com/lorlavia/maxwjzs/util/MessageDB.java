/*
 * An SQLite store for chat messages: saveMsg appends one row per message, stamped with the current
 * time, and getMsg returns a growing window of a user's newest rows. Rows are never updated or
 * deleted here, and the schema is at version 1.
 */
package com.lorlavia.maxwjzs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlavia.maxwjzs.bean.KeFuAnswerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service chat kept on the device, per user id: the user's questions (type 1) and
 * the service's answers (type 0), oldest first.
 */
public class MessageDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "kefu_message.db";
    private static final String TABLE = "message";
    /** Messages per page; page n shows the newest (n + 1) pages. */
    private static final int PAGE_SIZE = 20;

    public MessageDB(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert, so it records insertion order; getMsg sorts on it rather
        // than on time.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, "
                + "content TEXT, headImgUrl TEXT, type INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveMsg(String userId, KeFuAnswerBean.DatalistBean msg) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("content", msg.getContent());
        values.put("headImgUrl", msg.getHeadImgUrl());
        values.put("type", msg.getType());
        // The time is stored, but getMsg does not read it back.
        values.put("time", System.currentTimeMillis());
        // getWritableDatabase opens or creates the file on first use, which runs onCreate once.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The user's newest (pager + 1) * 20 messages, oldest first.
     */
    public List<KeFuAnswerBean.DatalistBean> getMsg(String userId, int pager) {
        List<KeFuAnswerBean.DatalistBean> list = new ArrayList<>();
        // Sorting newest first with LIMIT takes the latest rows: pager 0 gives 20 rows, and pager
        // 2 gives 60.
        Cursor c = getReadableDatabase().rawQuery("SELECT content, headImgUrl, type FROM " + TABLE
                        + " WHERE userId = ? ORDER BY _id DESC LIMIT ?",
                new String[]{userId, String.valueOf((pager + 1) * PAGE_SIZE)});
        try {
            while (c.moveToNext()) {
                // Inserting each row at index 0 reverses the newest-first cursor, so the list ends
                // up oldest first: ids 9, 8, 7 become 7, 8, 9.
                list.add(0, new KeFuAnswerBean.DatalistBean(c.getString(0), c.getString(1), c.getInt(2)));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
        return list;
    }
}
