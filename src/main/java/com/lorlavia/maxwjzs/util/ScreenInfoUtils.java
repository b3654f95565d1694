/*
 * Reads the width and height from the resources' display metrics, which follow the current
 * orientation and may leave out system bars such as the navigation bar.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's width and height in px. */
public class ScreenInfoUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
