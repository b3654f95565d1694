/*
 * Stand-in for SmartRefreshLayout's density helper (com.scwang.smartrefresh.layout.util.DensityUtil):
 * dp to pixels by the screen's density.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
