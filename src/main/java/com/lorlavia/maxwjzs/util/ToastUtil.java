/*
 * Keeps at most one toast on screen: each call cancels the previous toast before showing the new
 * one, so quick repeated calls replace each other instead of queuing.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast; the duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
public class ToastUtil {

    /**
     * The last toast shown, shared by every caller of showToast.
     */
    private static Toast toast;

    public static void showToast(Context context, int duration, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The toast is built on the application context, so this static field holds no activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
