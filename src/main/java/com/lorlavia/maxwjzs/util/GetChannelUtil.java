/*
 * Reads an integer from the app's own manifest meta-data, keeping the context so it can be used on
 * each call.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's channel id (cpid), from the manifest's UMENG_CHANNEL meta-data; 0 when absent. */
public class GetChannelUtil {

    private final Context context;

    public GetChannelUtil(Context context) {
        this.context = context;
    }

    public int getChannelID() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getInt returns the default 0 both when the key is missing and when its
                // value is not an integer, for example a non-numeric text value.
                return info.metaData.getInt("UMENG_CHANNEL", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // After this, the method falls through to the same 0 result.
            e.printStackTrace();
        }
        return 0;
    }
}
