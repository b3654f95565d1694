/*
 * Stand-in for AndroidAutoSize's log helper (me.jessyan.autosize.utils.LogUtils): writes to the
 * platform log under the tag "AndroidAutoSize".
 */
package me.jessyan.autosize.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AndroidAutoSize";

    public static void e(String message) {
        // Always logs here, unlike AndroidAutoSize, which logs only with debug on.
        Log.e(TAG, message);
    }
}
