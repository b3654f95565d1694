/*
 * A same-named subclass of the support library's DividerItemDecoration that adds nothing and only
 * passes the context and orientation through.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;

/**
 * A line between a list's items (orientation 1 = vertical list), drawn by the support library's
 * divider with the theme's list divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
