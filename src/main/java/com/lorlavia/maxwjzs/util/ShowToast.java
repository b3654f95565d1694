/*
 * Shows the text as a short toast; it must be called on a thread with a Looper, normally the main
 * thread.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.widget.Toast;

/** A short toast. */
public class ShowToast {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
