/*
 * Acts as a content provider whose every query answers one row in the DATA column holding the
 * static path, whatever Uri, projection or selection it gets. Code that resolves a picked image to
 * a file therefore gets that path. It reports every Uri as a PNG and does nothing on insert,
 * update or delete.
 */
package com.lorlavia.maxwjzs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The media provider as the picker's Uris reach it: its one picture is the file given in the _data column. */
public class Gallery extends ContentProvider {
    /**
     * Every query shares this value, so a test sets it before the screen reads the picked image.
     */
    public static String path;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
