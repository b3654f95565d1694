/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): how the share board (the platform list that
 * ShareAction.open shows) looks: its background, title and title colour.
 */
package com.umeng.socialize.shareboard;

import android.graphics.Color;

public class ShareBoardConfig {
    private int backgroundColor = Color.WHITE;
    private String titleText = "";
    private int titleTextColor = Color.BLACK;

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setTitleText(String text) {
        titleText = text;
        return this;
    }

    public ShareBoardConfig setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public int getShareboardBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }
}
